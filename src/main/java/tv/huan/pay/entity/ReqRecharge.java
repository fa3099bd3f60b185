/*
 * Holds the parameters of a recharge request and, through getRechargeStr, serialises them into one
 * '&'-joined key=value string. That string takes one of two identity forms: validateType,
 * accountID and validateParam when validateType is set, otherwise huanID and token. Setters store
 * values unchanged, and the class only encodes the callback URLs and never computes sign itself.
 */
package tv.huan.pay.entity;

import java.net.URLEncoder;

import javax.xml.bind.annotation.XmlType;

import tv.huan.pay.util.NonSign;
import tv.huan.pay.util.UrlDecode;

@XmlType
public class ReqRecharge {
	//应用PayKey
	private String appPayKey;
	private String huanID;

	@UrlDecode
	private String backURL;
	@UrlDecode
	private String errBackURL;

	@NonSign
	private String sign;

	//支付类型
	private String paymentType;
	private String signType;

	//非标准参数
	private String validateType;
	private String validateParam;
	private String accountID;

	
	private String token;
	private String requestType;
	private String termUnitNo;
	private String termUnitParam;

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getAppPayKey() {
		return appPayKey;
	}

	public void setAppPayKey(String appPayKey) {
		this.appPayKey = appPayKey;
	}

    public String getHuanID() {
		return huanID;
	}
	public void setHuanID(String huanID) {
		this.huanID = huanID;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public String getTermUnitNo() {
		return termUnitNo;
	}
	public void setTermUnitNo(String termUnitNo) {
		this.termUnitNo = termUnitNo;
	}
	public String getTermUnitParam() {
		return termUnitParam;
	}
	public void setTermUnitParam(String termUnitParam) {
		this.termUnitParam = termUnitParam;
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

	/**
	 * Keys always come in the order requestType, appPayKey, identity pair, termUnitNo,
	 * termUnitParam, then the optional paymentType, backURL and errBackURL, ending with signType
	 * and sign, so sign is last and no '&' trails.
	 */
	public String getRechargeStr() throws Exception{
		StringBuffer reqStr = new StringBuffer();
		reqStr.append("requestType=");
		reqStr.append(requestType);
		reqStr.append("&");
		reqStr.append("appPayKey=");
		reqStr.append(appPayKey);
		reqStr.append("&");

		// A non-empty validateType switches the identity form: e.g. validateType t, accountID a,
		// validateParam v writes validateType=t&accountID=a&validateParam=v& and drops huanID and
		// token even if they are set; an unset accountID or validateParam is written as null.
		if(validateType != null && !"".equals(validateType)){
			reqStr.append("validateType=");
			reqStr.append(validateType);
			reqStr.append("&");

			reqStr.append("accountID=");
			reqStr.append(accountID);
			reqStr.append("&");

			reqStr.append("validateParam=");
			reqStr.append(validateParam);
			reqStr.append("&");
		} else {
			reqStr.append("huanID=");
			reqStr.append(huanID);
			reqStr.append("&");

			reqStr.append("token=");
			reqStr.append(token);
			reqStr.append("&");
		}

		// termUnitNo and termUnitParam are written unconditionally, so an unset one appears as the
		// text null.
		reqStr.append("termUnitNo=");
		reqStr.append(termUnitNo);
		reqStr.append("&");
		
		reqStr.append("termUnitParam=");
		reqStr.append(termUnitParam);
		reqStr.append("&");
		
		// paymentType, backURL and errBackURL are skipped when null or empty, which also keeps
		// URLEncoder.encode from ever receiving null.
		if(paymentType != null && !"".equals(paymentType)){
			reqStr.append("paymentType=");
			reqStr.append(paymentType);
			reqStr.append("&");
		}
		
		if(backURL != null && !"".equals(backURL)){
			reqStr.append("backURL=");
			reqStr.append(URLEncoder.encode(backURL,"UTF-8"));
			reqStr.append("&");
		}
		if(errBackURL != null && !"".equals(errBackURL)){
			reqStr.append("errBackURL=");
			reqStr.append(URLEncoder.encode(errBackURL,"UTF-8"));
			reqStr.append("&");
		}
		
		reqStr.append("signType=");
		reqStr.append(signType);
		reqStr.append("&");
		reqStr.append("sign=");
		reqStr.append(sign);
		return reqStr.toString();
	}

	public String getValidateType() {
		return validateType;
	}
	public void setValidateType(String validateType) {
		this.validateType = validateType;
	}
	public String getAccountID() {
		return accountID;
	}
	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}
	public String getValidateParam() {
		return validateParam;
	}
	public void setValidateParam(String validateParam) {
		this.validateParam = validateParam;
	}
}
