/*
 * Carries the parameters of a payment initialisation request as a JAXB-mapped bean of strings,
 * reached only through getter and setter pairs that store and return values unchanged. Its field
 * set is that of ReqInitPCPay plus requestType, huanID, token, termUnitNo and termUnitParam, the
 * same extra fields ReqRecharge carries. The @UrlDecode and @NonSign tags are never read inside
 * this class; they only matter to code that inspects the fields.
 */
package tv.huan.pay.entity;

import javax.xml.bind.annotation.XmlType;

import tv.huan.pay.util.NonSign;
import tv.huan.pay.util.UrlDecode;

/**
 * With no constructor, every field starts null until a setter or the XML binding fills it, sign
 * included despite its explicit initialiser.
 */
@XmlType
public class ReqInitPay {
	
	//请求类型
	private String requestType;
	//应用PayKey
	private String appPayKey;
	//huanID
	private String huanID;
	//token
	private String token;
	//应用流水    
	private String appSerialNo;
	
	//商品名称
	@UrlDecode
	private String productName;
	@UrlDecode
	private String productDetailURL;
	//日期
	private String date;
	//支付宝或者其他支付平台的回滚地址
	@UrlDecode
	private String backURL;

	/**
	 * errBackURL and backURL are independent fields; setting one leaves the other null.
	 */
	@UrlDecode
	private String errBackURL;
	//商品数量
	@UrlDecode
	private String productCount;
	//商品描述
	@UrlDecode
	private String productDescribe;
	//商品价格
	@UrlDecode
	private String productPrice;
	
	//请求内容签名
	@NonSign
	private String sign = null;

	//订单类型
	private String orderType;
	//商品流水
	@UrlDecode
	private String extension;
	
	//华盟币数额
	@NonSign
	private String huanCount;
	@UrlDecode
	private String noticeUrl;
	private String noticeType;
	private String validateType;
	
	private String accountID;
	
	@UrlDecode
	private String validateParam;
	
	//支付类型
	private String paymentType;

	/**
	 * termUnitNo and termUnitParam are free strings with no tag; ReqRecharge always writes both
	 * into its request string, even when they are null.
	 */
	private String termUnitNo;
	
	//唯一流水号：
	private String termUnitParam;
	private String signType;
	public String getErrBackURL() {
		return errBackURL;
	}
	public void setErrBackURL(String errBackURL) {
		this.errBackURL = errBackURL;
	}
	public String getAppPayKey() {
		return appPayKey;
	}
	public void setAppPayKey(String appPayKey) {
		this.appPayKey = appPayKey;
	}
	/**
	 * The huanID getter and setter are split by the token accessors; their order in the class has
	 * no effect on behaviour.
	 */
	public String getHuanID() {
		return huanID;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setHuanID(String huanID) {
		this.huanID = huanID;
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
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getBackURL() {
		return backURL;
	}
	public void setBackURL(String backURL) {
		this.backURL = backURL;
	}
	public String getNoticeUrl() {
		return noticeUrl;
	}
	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public String getRequestType() {
		return requestType;
	}
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	public String getAppSerialNo() {
		return appSerialNo;
	}
	public void setAppSerialNo(String appSerialNo) {
		this.appSerialNo = appSerialNo;
	}
	public String getProductCount() {
		return productCount;
	}
	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}
	public String getProductDescribe() {
		return productDescribe;
	}
	public void setProductDescribe(String productDescribe) {
		this.productDescribe = productDescribe;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getProductDetailURL() {
		return productDetailURL;
	}
	public void setProductDetailURL(String productDetailURL) {
		this.productDetailURL = productDetailURL;
	}
	public String getHuanCount() {
		return huanCount;
	}
	public void setHuanCount(String huanCount) {
		this.huanCount = huanCount;
	}
	public String getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
	public String getSignType() {
		return signType;
	}
	public void setSignType(String signType) {
		this.signType = signType;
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
