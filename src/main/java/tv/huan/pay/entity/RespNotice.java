/*
 * Holds the fields of a payment notice and, through getReqString, joins the non-blank ones into
 * the '&'-separated string to be signed. The sign field is kept alongside but never enters that
 * string. respInfo, productName and extension are URL-decoded as they are written, so the string
 * carries their decoded text while the other fields go in as stored.
 */
package tv.huan.pay.entity;

import java.net.URLDecoder;

import tv.huan.pay.util.CommonUtils;

public class RespNotice {
	
	private String respCode;
	private String respInfo;
	
	//华盟Pat订单号
	private String orderNum;
	//流水号（游戏方生成）
	private String appSerialNo;
	

	private String transDate;
	//商品流水
	private String extension;
	
	//金额
	private String productPrice;
	//商品名称
	private String productName;
	//商品数量
	private String productCount;
	
	//下单时间
	private String createOrderTime;
	//签名内容
	private String sign;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespInfo() {
		return respInfo;
	}

	public void setRespInfo(String respInfo) {
		this.respInfo = respInfo;
	}

	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getAppSerialNo() {
		return appSerialNo;
	}
	public void setAppSerialNo(String appSerialNo) {
		this.appSerialNo = appSerialNo;
	}
	public String getTransDate() {
		return transDate;
	}
	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductCount() {
		return productCount;
	}
	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getCreateOrderTime() {
		return createOrderTime;
	}
	public void setCreateOrderTime(String createOrderTime) {
		this.createOrderTime = createOrderTime;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	/**
	 * Fields are appended in a fixed order that differs from declaration order, each skipped when
	 * CommonUtils.isBlank rejects it; e.g. respCode 0, orderNum 9 and productName a+b, all else
	 * blank, gives respCode=0&orderNum=9&productName=a b.
	 */
	public String getReqString() throws Exception{
		StringBuilder sb=new StringBuilder();
		if(!CommonUtils.isBlank(respCode)){
			sb.append("respCode=");
			sb.append(respCode);
			sb.append("&");
		}
		if(!CommonUtils.isBlank(respInfo)){
			sb.append("respInfo=");
			// URLDecoder.decode throws IllegalArgumentException on a malformed percent sequence,
			// which propagates out of this method alongside the declared Exception.
			sb.append(URLDecoder.decode(respInfo,"UTF-8"));
			sb.append("&");
		}
		if(!CommonUtils.isBlank(orderNum)){
			sb.append("orderNum=");
			sb.append(orderNum);
			sb.append("&");
		}
		if(!CommonUtils.isBlank(productName)){
			sb.append("productName=");
			sb.append(URLDecoder.decode(productName,"UTF-8"));
			sb.append("&");
		}
		if(!CommonUtils.isBlank(productCount)){
			sb.append("productCount=");
			sb.append(productCount);
			sb.append("&");
		}
		if(!CommonUtils.isBlank(productPrice)){
			sb.append("productPrice=");
			sb.append(productPrice);
			sb.append("&");
		}
		if(!CommonUtils.isBlank(appSerialNo)){
			sb.append("appSerialNo=");
			sb.append(appSerialNo);
			sb.append("&");
		}
		if(!CommonUtils.isBlank(createOrderTime)){
			sb.append("createOrderTime=");
			sb.append(createOrderTime);
			sb.append("&");
		}
		if(!CommonUtils.isBlank(transDate)){
			sb.append("transDate=");
			sb.append(transDate);
			sb.append("&");
		}
		if(!CommonUtils.isBlank(extension)){
			sb.append("extension=");
			sb.append(URLDecoder.decode(extension,"UTF-8"));
			sb.append("&");
		}
		
		// When CommonUtils.isBlank rejects the assembled string, that is when no field was
		// appended, an exception is raised instead of returning; otherwise the final '&' is cut
		// before returning, so respCode=0& becomes respCode=0.
		if(CommonUtils.isBlank(sb.toString())){
			throw new Exception("通知待签名串为空！");
		}
		
		//去掉最后一个&
		sb.setLength(sb.length()-1);
		return sb.toString();
	}	
}
