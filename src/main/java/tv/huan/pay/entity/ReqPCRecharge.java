/*
 * Holds the parameters of a PC recharge request and, through getRechargeStr, joins them into one
 * key=value query string. Setters store values unchanged. Only the two callback URLs are
 * percent-encoded on output, and sign is copied in as given rather than computed here.
 */
package tv.huan.pay.entity;

import java.net.URLEncoder;

import javax.xml.bind.annotation.XmlType;

import tv.huan.pay.util.NonSign;
import tv.huan.pay.util.UrlDecode;

@XmlType
public class ReqPCRecharge {

	//应用PayKey
	private String appPayKey;
	@UrlDecode
	private String backURL;
	@UrlDecode
	private String errBackURL;

	@NonSign
	private String sign;


	//支付类型
	private String paymentType;
	private String signType;

	
	private String validateParam;
	
	private String accountID;

	private String validateType;

	public String getAppPayKey() {
		return appPayKey;
	}

	public void setAppPayKey(String appPayKey) {
		this.appPayKey = appPayKey;
	}

	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getBackURL() {
		return backURL;
	}
	public void setBackURL(String backURL) {
		this.backURL = backURL;
	}
	public String getErrBackURL() {
		return errBackURL;
	}
	public void setErrBackURL(String errBackURL) {
		this.errBackURL = errBackURL;
	}
	
	public String getSignType() {
		return signType;
	}
	public void setSignType(String signType) {
		this.signType = signType;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getRechargeStr() throws Exception{
		StringBuffer reqStr = new StringBuffer();
		reqStr.append("appPayKey=");
		reqStr.append(appPayKey);
		reqStr.append("&");
		// validateType is the only optional key: when null or empty it is left out entirely, while
		// every other unset field is written as the text null.
		if(validateType!=null&&!"".equals(validateType)){
			reqStr.append("validateType=");
			reqStr.append(validateType);
			reqStr.append("&");
		}
		
		reqStr.append("accountID=");
		reqStr.append(accountID);
		reqStr.append("&");
		reqStr.append("validateParam=");
		reqStr.append(validateParam);
		reqStr.append("&");
		
		reqStr.append("paymentType=");
		reqStr.append(paymentType);
		reqStr.append("&");
		reqStr.append("backURL=");
		// backURL and errBackURL must be non-null, since URLEncoder.encode throws on null; the
		// other fields are appended without any encoding.
		reqStr.append(URLEncoder.encode(backURL,"UTF-8"));
		reqStr.append("&");
		reqStr.append("errBackURL=");
		reqStr.append(URLEncoder.encode(errBackURL,"UTF-8"));
		reqStr.append("&");
		reqStr.append("signType=");
		reqStr.append(signType);
		reqStr.append("&");
		reqStr.append("sign=");
		reqStr.append(sign);
		return reqStr.toString();
	}

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getValidateType() {
		return validateType;
	}

	public void setValidateType(String validateType) {
		this.validateType = validateType;
	}

	public String getValidateParam() {
		return validateParam;
	}

	public void setValidateParam(String validateParam) {
		this.validateParam = validateParam;
	}
}
