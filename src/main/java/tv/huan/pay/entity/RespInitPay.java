/*
 * Plain holder with no validation or defaults; the getters return exactly what the setters stored,
 * and RespInitPCPay inherits both fields unchanged.
 */
package tv.huan.pay.entity;

/**
 * Pay initialisation reply (InitPay): the gateway's errorInfo and the tokenId that opens the pay page. Neither field has a default, so an unset one stays null.
 */
public class RespInitPay {
	
	//错误信息
	private String errorInfo;
	//支付凭据
	private String tokenId;
	
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public String getTokenId() {
		return tokenId;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
}
