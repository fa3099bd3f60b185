/*
 * Fetches reconciliation data as a raw string. The request is signed, the request and signature
 * are serialized into a query string, and the result is fetched with GET. The body is returned
 * unparsed. Errors are logged and yield an empty string.
 */
package tv.huan.pay.merchart;

import org.apache.log4j.Logger;

import tv.huan.pay.entity.TransactionDataReq;
import tv.huan.pay.util.CommonUtils;
import tv.huan.pay.util.HttpOperation;
import tv.huan.pay.util.MD5Encrypt;
import tv.huan.pay.util.PayUtils;
import tv.huan.pay.util.certificateSign.Signature;

/**
 * @Title: TransactionData.java
 * @Description: 对账数据接口
 *
 */
public class TransactionData {
	private static final Logger log = Logger.getLogger("TransactionData");
	private String uri;//地址
	
	public TransactionData(){
		this.uri="http://payment.tvpay.example/huanTVPay/transactionDataAction.action";//接口地址
	}	
	
	public TransactionData(String domain){
		this.uri=new StringBuilder(String.valueOf(domain)).append("huanTVPay/transactionDataAction.action").toString();//接口地址
	}	
	
	public String queryData(TransactionDataReq transactionDataReq) {
		 String dataStr="";
		try{
			//对原串进行签名
			String sign=""; 
			// There is no plain "md5" branch here, so a request with signType "md5" receives a
			// certificate signature.
			if ("md5n".equals(transactionDataReq.getSignType())) {
				//请求demo时写的秘钥
				sign = MD5Encrypt.getInstance().encodeByCustom(CommonUtils.objectToStringByUrl(transactionDataReq,null), PayUtils.MD5_KEY);
			}else {
				sign = Signature.getInstance().sign(CommonUtils.objectToStringByUrl(transactionDataReq,null));
			}
			// The sign is passed as an argument rather than set on the request, so the caller's
			// object is left unchanged.
			String getContent = CommonUtils.objectToStringByUrl(transactionDataReq, sign);
			// Parameters are appended after "?", so uri must not already carry a query string.
			String requestUri = uri+"?"+getContent;
			log.info("请求交易地址："+requestUri);
			dataStr=HttpOperation.doGet(requestUri);
		}catch (Exception e) {
			log.error("获取对账数据失败",e);
		}
		return dataStr;
	}

	
}
