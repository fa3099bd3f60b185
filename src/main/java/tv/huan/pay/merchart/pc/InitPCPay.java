/*
 * Runs the same sign-then-post flow as InitPay, but against the PC web-pay endpoint with
 * PC_MD5_KEY. The request is serialized, signed according to signType, given its sign, serialized
 * again, and posted, then errorInfo and tokenId are read from the reply. Exceptions are reported
 * as errorInfo text instead of being thrown.
 */
package tv.huan.pay.merchart.pc;

import org.apache.log4j.Logger;

import tv.huan.pay.entity.ReqInitPCPay;
import tv.huan.pay.entity.RespInitPCPay;
import tv.huan.pay.util.CommonUtils;
import tv.huan.pay.util.HttpOperation;
import tv.huan.pay.util.MD5Encrypt;
import tv.huan.pay.util.PayUtils;
import tv.huan.pay.util.certificateSign.Signature;

/**
 *
 *PC业务系统支付初始化
 *
 */
public class InitPCPay {
	
	private static final Logger log = Logger.getLogger("InitPCPay");
	//支付初始化地址
	private String uri;
	
	public InitPCPay(){
		this.uri="http://payment.tvpay.example/huanTVPay/pcWebPayAction_initPay.action";
	}
	
	public InitPCPay(String domain){
		// The domain must end with "/", since the path is appended directly.
		this.uri = new StringBuilder(String.valueOf(domain)).append("huanTVPay/pcWebPayAction_initPay.action").toString();
	}
	
	public RespInitPCPay init(ReqInitPCPay reqPCInitPay) {
		RespInitPCPay respInit =new RespInitPCPay();
		String xmlStr = "";
		try {
			String content = CommonUtils.objectToStringByUrl(reqPCInitPay,null);
			String sign;
			//md5的秘钥方式
			if ("md5".equals(reqPCInitPay.getSignType())) {
				String keyStr = MD5Encrypt.getInstance().encode(PayUtils.PC_MD5_KEY);	
				sign = MD5Encrypt.getInstance().encode(content + keyStr);	
				//自定义sign规则签名
			} else if ("md5n".equals(reqPCInitPay.getSignType())) {
				sign = MD5Encrypt.getInstance().encodeByCustom(content, PayUtils.PC_MD5_KEY);
				//rsa方式	
			} else {
				sign = Signature.getInstance().sign(content);	
			}
			// Setting the sign is required because the next serialization reads it back. This
			// modifies the caller's request.
			reqPCInitPay.setSign(sign);
			String postContent = CommonUtils.objectToStringByUrl(reqPCInitPay, reqPCInitPay.getSign());
			log.info("postContent:"+postContent);
			xmlStr = HttpOperation.doPost(uri,postContent);
			log.info("返回xml串："+xmlStr);	
			respInit.setErrorInfo(CommonUtils.getXmlValue(xmlStr, "errorInfo"));
			respInit.setTokenId(CommonUtils.getXmlValue(xmlStr, "tokenId"));
		} catch(Exception e) {
			log.error("支付初始化请求失败",e);
			// tokenId stays unset when this path runs.
			respInit.setErrorInfo(e.toString());
		}
		return respInit;
	}

}
