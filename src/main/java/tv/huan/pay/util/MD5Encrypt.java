/*
 * Singleton with no state beyond the constant hex table. Each encode call obtains its own
 * MessageDigest, so the shared instance keeps nothing between calls.
 */
package tv.huan.pay.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 signing for the pay requests. Digests are taken over the UTF-8 bytes and returned as 32
 * lower-case hex digits.
 */
public class MD5Encrypt {
	
	private static final MD5Encrypt instance = new MD5Encrypt();
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	
	private MD5Encrypt() {
	}
	
	public static MD5Encrypt getInstance() {
		return instance;
	}
	
	/**
	 * MD5 of the content. The "md5" sign type uses encode(content + encode(key)).
	 */
	public String encode(String content) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(content.getBytes(Charset.forName("UTF-8")));
		// There are two hex digits per byte, so the 16-byte MD5 digest gives 32 characters.
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The high nibble comes first. For byte 0xA5, stored as -91, >> 4 gives -6, and & 0xf
			// turns that into 0xa, so 'a' is written, followed by '5'.
			out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[digest[i] & 0xf];
		}
		return new String(out);
	}
	
	/**
	 * The "md5n" (custom) sign: MD5 of the content with the plain key appended, unlike "md5",
	 * which appends the key's own MD5.
	 */
	public String encodeByCustom(String content, String key) throws NoSuchAlgorithmException {
		// This is plain string concatenation, so a null key is appended as the text "null".
		return encode(content + key);
	}
}
