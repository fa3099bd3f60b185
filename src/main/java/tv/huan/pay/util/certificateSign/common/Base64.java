/*
 * Thin static wrapper, so the signing code calls these two methods rather than commons-codec
 * directly; neither method adds behaviour of its own.
 */
package tv.huan.pay.util.certificateSign.common;

/**
 * Base64 for the RSA signing code: keys are decoded from standard Base64 and signatures are sent
 * URL-safe. Delegates to commons-codec, whose decoder accepts both alphabets.
 */
public class Base64 {

	/**
	 * Decodes standard or URL-safe Base64; a null input gives null.
	 */
	public static byte[] decodeBase64(String base64String) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(base64String);
	}

	/**
	 * URL-safe Base64 without padding or line breaks.
	 */
	public static String encodeBase64URLSafeString(byte[] binaryData) {
		// The output uses '-' and '_' in place of '+' and '/', so it can go into a URL parameter
		// without escaping.
		return org.apache.commons.codec.binary.Base64.encodeBase64URLSafeString(binaryData);
	}
}
