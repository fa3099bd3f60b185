/*
 * Turns Base64 text into RSA key objects through the JDK KeyFactory. The text is first decoded by
 * the project's Base64 helper, then read as X.509-encoded bytes for a public key or PKCS#8-encoded
 * bytes for a private key.
 */
package tv.huan.pay.util.certificateSign.utils;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import tv.huan.pay.util.certificateSign.common.Base64;

/**
 *
 * <p/>
 * 密钥构建</br>
 * </p>
 *
 */
public class BuildKeys {
    /**
     * RSA算法
     */
    public static final String SIGN_RSA = "RSA";

    /**
     * 公钥
     */
    public PublicKey createPublicKey(String publicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Bytes that are not a valid X.509 public-key encoding, or a key of another algorithm,
        // make KeyFactory throw InvalidKeySpecException.
        return KeyFactory.getInstance(SIGN_RSA).generatePublic(
                new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
    }

    /**
     * 私钥
     */
    public PrivateKey createPrivateKey(String privateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // A private key given in any format other than PKCS#8, such as PKCS#1, fails here with
        // InvalidKeySpecException.
        return KeyFactory.getInstance(SIGN_RSA).generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
    }
}
