/*
 * Checks a background notification's sign against its raw request string, with one static method
 * per scheme: certificate verification, MD5 with the encoded NOTICE_MD5_KEY appended, or the
 * custom md5n rule. The MD5 variants recompute the expected sign and compare it byte-wise. Every
 * method returns false on error instead of throwing.
 */
package tv.huan.pay.merchart;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.log4j.Logger;

import tv.huan.pay.entity.RespNotice;
import tv.huan.pay.util.MD5Encrypt;
import tv.huan.pay.util.PayUtils;
import tv.huan.pay.util.certificateSign.Signature;

/**
 * 后台通知参数验签
 * 
 *
 */
public class NoitceVerify {
	
	private static final Logger log = Logger.getLogger("NoitceVerify");
	
	/**
	 * MessageDigest.isEqual compares the UTF-8 bytes in time independent of where they differ. A
	 * missing received sign returns false before getBytes is called.
	 */
	private static boolean signEquals(String expected, String actual) {
		if (actual == null) {
			return false;
		}
		return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
	}
	
	public static boolean verify(RespNotice resp) {
		boolean result = false;
		try {
			// Any exception from verification is swallowed, so result stays false.
			result = Signature.getInstance().verify(resp.getReqString(), resp.getSign());	
		} catch (Exception e) {
		}
		return result;
	}
	
/**
 * md5方式验签，使用NOTICE_MD5_KEY
 */
	public static boolean md5Verify(RespNotice resp) {

		String signStr = "";//最终获取到的字符串
		try {
			String keyStr = MD5Encrypt.getInstance().encode(PayUtils.NOTICE_MD5_KEY);	
			signStr = MD5Encrypt.getInstance().encode(resp.getReqString() + keyStr);
			
		} catch (Exception e) {
			log.info("md5签名失败！");
			return false;
		}
		return signEquals(signStr, resp.getSign());
}
	
	public static boolean md5nVerify(RespNotice resp) {

		String signStr = "";//最终获取到的字符串
		try {
			//md5n,自定义方式验签
			signStr = MD5Encrypt.getInstance().encodeByCustom(resp.getReqString(), PayUtils.NOTICE_MD5_KEY);
		} catch (Exception e) {
			log.info("md5签名失败！");
			return false;
		}
		return signEquals(signStr, resp.getSign());
}
 
 
}
