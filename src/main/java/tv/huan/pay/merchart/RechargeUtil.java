/*
 * Computes the signature for a recharge request without sending it, leaving the caller to attach
 * it. The scheme follows signType: "md5" and "md5n" use MD5_KEY, and anything else uses
 * certificate signing.
 */
package tv.huan.pay.merchart;

import org.apache.log4j.Logger;

import tv.huan.pay.entity.ReqRecharge;
import tv.huan.pay.util.CommonUtils;
import tv.huan.pay.util.MD5Encrypt;
import tv.huan.pay.util.PayUtils;
import tv.huan.pay.util.certificateSign.Signature;

/**
 *
 *充值初始化
 *
 */
public class RechargeUtil {
	
	private final Logger log = Logger.getLogger("RechargeUtil");
	
	/**
	 * 对充值的数据签名
	 * @param reqRecharge
	 * @return
	 */
	public String sign(ReqRecharge reqRecharge) {
		// This value is returned unchanged if signing throws, so an empty string means signing
		// failed.
		String sign="";
		try {
			//打印签名原串
			String content = CommonUtils.objectToStringByUrl(reqRecharge,null);
			log.info("Demo充值请求签名原串："+content);
			//这块要注意秘钥
			if ("md5".equals(reqRecharge.getSignType())) {
				String keyStr = MD5Encrypt.getInstance().encode(PayUtils.MD5_KEY);	
				sign = MD5Encrypt.getInstance().encode(content + keyStr);	
				//自定义sign方式md5n
			} else if ("md5n".equals(reqRecharge.getSignType())) {
				sign = MD5Encrypt.getInstance().encodeByCustom(content, PayUtils.MD5_KEY);
				//rsa方式	
			} else {
				sign = Signature.getInstance().sign(content);
			}
		} catch (Exception e) {
			log.error("充值签名失败",e);
		}
		return sign;
	}
}
