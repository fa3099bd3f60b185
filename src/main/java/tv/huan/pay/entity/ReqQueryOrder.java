/*
 * Carries an order query as a JAXB-mapped bean of two strings, appSerialNo and appPayKey, each
 * stored and returned unchanged with no checks.
 */
package tv.huan.pay.entity;

import javax.xml.bind.annotation.XmlType;

@XmlType
public class ReqQueryOrder {

	//流水号
	private String appSerialNo;
	private String appPayKey;
	public String getAppSerialNo() {
		return appSerialNo;
	}
	public void setAppSerialNo(String appSerialNo) {
		this.appSerialNo = appSerialNo;
	}
	public String getAppPayKey() {
		return appPayKey;
	}
	public void setAppPayKey(String appPayKey) {
		this.appPayKey = appPayKey;
	}
}
