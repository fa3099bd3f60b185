/*
 * Holds an account balance reply as three strings; accountBalance starts as "0.00", so a reply
 * whose balance is never set still reports zero rather than null.
 */
package tv.huan.pay.entity;

public class RespAccountBalance {
	private String huanID;
	private String accountBalance = "0.00";
	private String rmbToHuan;
	
	public String getHuanID() {
		return huanID;
	}
	public void setHuanID(String huanID) {
		this.huanID = huanID;
	}
	public String getAccountBalance() {
		return accountBalance;
	}
	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}
	public String getRmbToHuan() {
		return rmbToHuan;
	}
	public void setRmbToHuan(String rmbToHuan) {
		this.rmbToHuan = rmbToHuan;
	}
	
	

}
