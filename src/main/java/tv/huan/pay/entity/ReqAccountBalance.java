/*
 * Carries an account balance query as a JAXB-mapped bean of three strings, each null until set and
 * returned unchanged by its getter, with no checks or conversion.
 */
package tv.huan.pay.entity;

import javax.xml.bind.annotation.XmlType;

@XmlType
public class ReqAccountBalance {
	
	//华盟账号
	private String huanID;
	//用户认证凭据
	private String validateType;
	
	private String accountID;
	
	public String getHuanID() {
		return huanID;
	}
	public void setHuanID(String huanID) {
		this.huanID = huanID;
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
}
