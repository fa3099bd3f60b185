/*
 * Plain JAXB-annotated bean that stores each value exactly as given. The date format and the
 * signType value are whatever the caller sets, because nothing here checks or normalises them.
 */
package tv.huan.pay.entity;

import javax.xml.bind.annotation.XmlType;

/**
 * JAXB type for a reconciliation (transaction data) query. CommonUtils.objectToStringByUrl sends
 * every non-blank declared field as name=value, so these fields are the request's parameters:
 * the merchant's appPayKey, the date range to reconcile and the signType that picks md5n or RSA.
 */
@XmlType
public class TransactionDataReq {

	//应用PayKey
	private String appPayKey;
	//对账开始日期
	private String beginDate;
	//对账结束日期
	private String endDate;
	//签名方式
	private String signType;
	
	public String getAppPayKey() {
		return appPayKey;
	}
	public void setAppPayKey(String appPayKey) {
		this.appPayKey = appPayKey;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getSignType() {
		return signType;
	}
	/**
	 * A signType left null or blank is not sent at all, because objectToStringByUrl skips blank
	 * fields.
	 */
	public void setSignType(String signType) {
		this.signType = signType;
	}
}
