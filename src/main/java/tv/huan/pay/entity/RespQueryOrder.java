/*
 * Holds an order query reply as two strings, orderNum and queryCode, each stored and returned
 * unchanged by its setter and getter.
 */
package tv.huan.pay.entity;

public class RespQueryOrder {
	
	//游戏订单号
	private String orderNum;
	//游戏订单查询凭据
	private String queryCode;
	
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getQueryCode() {
		return queryCode;
	}
	public void setQueryCode(String queryCode) {
		this.queryCode = queryCode;
	}
}
