/*
 * Computes and checks SHA1WithRSA signatures over the content bytes in the chosen charset. Keys
 * come from SignatureServiceImpl's shared provider, so the service must load the key before
 * calling in. sign returns URL-safe Base64, and verify decodes the given signature back to bytes.
 */
package tv.huan.pay.util.certificateSign.utils;

import java.security.Signature;

import tv.huan.pay.util.certificateSign.common.Base64;
import tv.huan.pay.util.certificateSign.entity.SecurityEntity;
import tv.huan.pay.util.certificateSign.service.impl.SignatureServiceImpl;

/**
 *
 * <p/>
 * 签名工具</br>
 * </p>
 *
 */
public class SignatureUtils {
    /**
     * 签名算法
     */
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    /**
     * 默认UTF-8
     */
    private String charset = "UTF-8";

    /**
     * 签名
     */
    public String sign(SecurityEntity securityEntity) throws Exception {
        // A new java.security.Signature is made on every call because such objects hold state
        // between init, update and sign.
        Signature signature = java.security.Signature
                .getInstance(SIGN_ALGORITHMS);
        signature.initSign(SignatureServiceImpl.getSecurityProvider().getPrivateKey());
        // Null content throws NullPointerException, and an unknown charset name throws
        // UnsupportedEncodingException.
        signature.update(securityEntity.getSignatureContent().getBytes(this.getCharset()));
        return Base64.encodeBase64URLSafeString(signature.sign());
    }

    /**
     * 验签
     */
    public boolean verify(SecurityEntity securityEntity) throws Exception {
        Signature signature = java.security.Signature
                .getInstance(SIGN_ALGORITHMS);
        signature.initVerify(SignatureServiceImpl.getSecurityProvider().getPublicKey());
        signature.update(securityEntity.getSignatureContent().getBytes(this.getCharset()));
        // Returns false when the signature does not match. Signature bytes that are badly encoded
        // can make verify throw SignatureException instead.
        return signature.verify(Base64.decodeBase64(securityEntity.getSignatureSign()));
    }

    /**
     * 设置编码
     *
     * @param charset
     * @return
     */
    public SignatureUtils setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public String getCharset() {
        return charset;
    }
}
