/*
 * Keeps the public and private keys in a map supplied through setKeys, stored under the two
 * SecurityConstant names. setKeys must be called first: until then keys is null and every getter
 * or setter throws NullPointerException.
 */
package tv.huan.pay.util.certificateSign.entity;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;

import tv.huan.pay.util.certificateSign.factory.SecurityConstant;

/**
 * 认证参数Provider。</br>
 * </p>
 */
public class SecurityProvider {
    /**
     * 公钥、私钥
     */
    private Map<String, Key> keys;

    public PrivateKey getPrivateKey() {
        // Returns null while no private key has been stored, and SignatureServiceImpl treats that
        // null as its cue to build one.
        return (PrivateKey) getKeys().get(SecurityConstant.SECURITY_PRIVATEKEY);
    }

    public SecurityProvider setPrivateKey(PrivateKey privateKey) {
        getKeys().put(SecurityConstant.SECURITY_PRIVATEKEY, privateKey);
        return this;
    }

    public PublicKey getPublicKey() {
        return (PublicKey) getKeys().get(SecurityConstant.SECURITY_PUBLICKEY);
    }

    public SecurityProvider setPublicKey(PublicKey publicKey) {
        getKeys().put(SecurityConstant.SECURITY_PUBLICKEY, publicKey);
        return this;
    }

    public SecurityProvider setKeys(Map<String, Key> keys) {
        this.keys = keys;
        return this;
    }

    private Map<String, Key> getKeys() {
        return keys;
    }
}
