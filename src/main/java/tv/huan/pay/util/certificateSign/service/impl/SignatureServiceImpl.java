/*
 * Makes sure the needed key is in a static SecurityProvider shared by all instances, then hands
 * the entity to a new SignatureUtils. SignatureUtils reads the key back from that same provider.
 * Keys are built lazily from the SecurityConstant strings: the private key on the first sign, the
 * public key on the first verify. Only the charset belongs to each instance.
 */
package tv.huan.pay.util.certificateSign.service.impl;

import java.util.concurrent.ConcurrentHashMap;

import tv.huan.pay.util.certificateSign.entity.SecurityEntity;
import tv.huan.pay.util.certificateSign.entity.SecurityProvider;
import tv.huan.pay.util.certificateSign.factory.SecurityConstant;
import tv.huan.pay.util.certificateSign.service.SignatureService;
import tv.huan.pay.util.certificateSign.utils.BuildKeys;
import tv.huan.pay.util.certificateSign.utils.SignatureUtils;

/**
 *
 * <p/>
 * 数字签名接口实现。</br>
 * </p>
 */
public class SignatureServiceImpl implements SignatureService {
    /**
     * 数字签名参数
     */
    private static SecurityProvider securityProvider;
    /**
     * 默认UTF-8
     */
    private String charset = "UTF-8";

    static {
        // Gives the shared provider its key map before any sign or verify can run, so the key
        // lookups never meet a null map.
        setSecurityProvider(new SecurityProvider().setKeys(new ConcurrentHashMap<>()));
    }

    public String sign(SecurityEntity securityEntity) throws Exception {
        // The key must be stored before SignatureUtils runs, because SignatureUtils.sign takes it
        // from getSecurityProvider() rather than as a parameter. If building the key throws,
        // nothing is stored and the next call tries again.
        if (getSecurityProvider().getPrivateKey() == null) {
            getSecurityProvider().setPrivateKey(new BuildKeys().createPrivateKey(SecurityConstant.PRIVATEKEY_STRING));
        }
        return new SignatureUtils().setCharset(this.getCharset()).sign(securityEntity);
    }

    public boolean verify(SecurityEntity securityEntity) throws Exception {
        if (getSecurityProvider().getPublicKey() == null) {
            getSecurityProvider().setPublicKey(new BuildKeys().createPublicKey(SecurityConstant.PUBLICKEY_STRING));
        }
        return new SignatureUtils().setCharset(this.getCharset()).verify(securityEntity);
    }

    public String getCharset() {
        return charset;
    }

    public SignatureServiceImpl setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public static SecurityProvider getSecurityProvider() {
        return securityProvider;
    }

    /**
     * Replacing the provider affects every instance and every SignatureUtils lookup. The
     * replacement needs setKeys called on it first.
     */
    public static void setSecurityProvider(SecurityProvider securityProvider) {
        SignatureServiceImpl.securityProvider = securityProvider;
    }
}
