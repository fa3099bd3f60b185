/*
 * Starts a payment. The request is serialized, that string is signed by the scheme named in
 * signType, and the result is stored back on the request. The request is then serialized again
 * with the signature, posted, and errorInfo and tokenId are read from the XML reply. Any exception
 * is logged and surfaces as errorInfo text instead of being thrown.
 */
package tv.huan.pay.merchart;

import org.apache.log4j.Logger;

import tv.huan.pay.entity.ReqInitPay;
import tv.huan.pay.entity.RespInitPay;
import tv.huan.pay.util.CommonUtils;
import tv.huan.pay.util.HttpOperation;
import tv.huan.pay.util.MD5Encrypt;
import tv.huan.pay.util.PayUtils;
import tv.huan.pay.util.certificateSign.Signature;

/**
 *
 *业务系统支付初始化
 *
 */
public class InitPay {
	
	private static final Logger log = Logger.getLogger("InitPay");
	//支付初始化地址
	private String uri;
	
	public InitPay(){
		this.uri="http://payment.tvpay.example/huanTVPay/consumptionAction_initPay.action";
	}
	
	public InitPay(String domain){
		this.uri = new StringBuilder(String.valueOf(domain)).append("huanTVPay/consumptionAction_initPay.action").toString();
	}
	
	public RespInitPay init(ReqInitPay reqInitPay) {
		RespInitPay respInit =new RespInitPay();
		String xmlStr = "";
		try {
			//打印签名原串
			String content = CommonUtils.objectToStringByUrl(reqInitPay,null);
			log.info("Demo消费请求签名原串："+content);
			String sign;
			// "md5" hashes the content followed by the encoded MD5_KEY, and "md5n" uses the custom
			// rule with the raw key. Any other signType, including null, falls through to
			// certificate signing.
			if ("md5".equals(reqInitPay.getSignType())) {
				//MD5的秘钥
				String keyStr = MD5Encrypt.getInstance().encode(PayUtils.MD5_KEY);
				sign = MD5Encrypt.getInstance().encode(content + keyStr);
			} else if ("md5n".equals(reqInitPay.getSignType())) {
				//自定义sign规则签名
				sign = MD5Encrypt.getInstance().encodeByCustom(content, PayUtils.MD5_KEY);
			} else {
				sign = Signature.getInstance().sign(content);	
			}
			// The sign must be set before the second serialization, which reads it back through
			// getSign. This changes the caller's request object.
			reqInitPay.setSign(sign);
			String postContent = CommonUtils.objectToStringByUrl(reqInitPay, reqInitPay.getSign());
			log.info("postContent:"+postContent);
			xmlStr = HttpOperation.doPost(uri,postContent);
			log.info("返回xml串："+xmlStr);	
			respInit.setErrorInfo(CommonUtils.getXmlValue(xmlStr, "errorInfo"));
			respInit.setTokenId(CommonUtils.getXmlValue(xmlStr, "tokenId"));
		} catch(Exception e) {
			log.error("支付初始化请求失败",e);
			// On failure errorInfo holds the exception text, and tokenId is left unset.
			respInit.setErrorInfo(e.toString());
		}
		return respInit;
	}

}
