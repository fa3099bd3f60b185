/*
 * Signs text and checks signatures for callers by handing each call to a new SignatureServiceImpl
 * that carries this object's charset. Each call wraps the text, and for verification the
 * signature, in a SecurityEntity. Any failure is logged and then rethrown unchanged, so callers
 * still see the original exception.
 */
package tv.huan.pay.util.certificateSign;

import java.security.Security;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import tv.huan.pay.util.certificateSign.entity.SecurityEntity;
import tv.huan.pay.util.certificateSign.service.SignatureService;
import tv.huan.pay.util.certificateSign.service.impl.SignatureServiceImpl;

/**
 * <p/>
 * 数据签名类</br>
 */
public class Signature {
    /**
     * 日志处理
     */
    private static final Logger log = Logger.getLogger("Signature");
    /**
     * 默认UTF-8
     */
    private String charset = "UTF-8";

    public Signature() {
        // Security.addProvider skips a provider that is already installed under the same name, so
        // building many instances registers Bouncy Castle only once.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 获取实例
     *
     * @return
     */
    public synchronized static Signature getInstance() {
        // Each call returns a new object, so a charset set on one instance never carries over to
        // another.
        return new Signature();
    }

    /**
     * 数据签名</br>
     *
     * @param source
     * @return
     * @throws Exception
     */
    public String sign(String source) throws Exception {
        try {
            SignatureService signatureService = new SignatureServiceImpl();
            // Both sides must turn the text into bytes with the same charset. A signature made
            // over UTF-8 bytes will not verify against GBK bytes of non-ASCII text.
            return signatureService.setCharset(this.getCharset()).sign(
                    new SecurityEntity().setSignatureContent(source));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 验签</br>
     *
     * @throws Exception
     */
    public boolean verify(String source, String sign) throws Exception {
        try {
            SignatureService signatureService = new SignatureServiceImpl();
            return signatureService.setCharset(this.getCharset()).verify(
                    new SecurityEntity().setSignatureContent(source).setSignatureSign(sign));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    public String getCharset() {
        return charset;
    }

    /**
     * Returns this so calls can be chained, as in getInstance().setCharset("GBK").sign(text).
     */
    public Signature setCharset(String charset) {
        this.charset = charset;
        return this;
    }
}
