/*
 * Carries the text to sign and, for verification, its Base64 signature. The setters return this,
 * so a caller can fill both fields in one chained expression.
 */
package tv.huan.pay.util.certificateSign.entity;

/**
 * <p/>
 * 数字签名实体信息。</br>
 */
public class SecurityEntity {
	/**
	 * 数字签名内容
	 */
	private String signatureContent;
	/**
	 * 数字签名
	 */
	private String signatureSign;

	public String getSignatureContent() {
		return signatureContent;
	}

	public SecurityEntity setSignatureContent(String signatureContent) {
		this.signatureContent = signatureContent;
		return this;
	}

	public String getSignatureSign() {
		return signatureSign;
	}

	public SecurityEntity setSignatureSign(String signatureSign) {
		this.signatureSign = signatureSign;
		return this;
	}
}
