package tv.huan.pay.util.certificateSign.service;

import tv.huan.pay.util.certificateSign.entity.SecurityEntity;

/**
 *
 * <p/>
 * 数字签名接口。</br>
 * </p>
 */
public interface SignatureService {
    /**
     * 设置字符集
     *
     * @param charset
     * @return
     */
    SignatureService setCharset(String charset);

    /**
     * 数据签名
     *
     * @param securityEntity
     * @return
     * @throws Exception
     */
    String sign(SecurityEntity securityEntity) throws Exception;

    /**
     * 验签
     *
     * @param securityEntity
     * @return
     * @throws Exception
     */
    boolean verify(SecurityEntity securityEntity) throws Exception;
}
