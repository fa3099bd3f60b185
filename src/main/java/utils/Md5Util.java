/*
 * Gives the same output as MD5Encrypt.encode: a digest of the UTF-8 bytes as 32 lower-case hex
 * digits.
 */
package utils;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class Md5Util {

    /**
     * 返回字符串 UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String md5Encode(String str) throws Exception {
        byte[] md = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(md.length * 2);
        for (byte b : md) {
            // & binds looser than >>>, so the shift runs first and the mask drops the
            // sign-extended bits of a negative byte.
            sb.append(Character.forDigit(b >>> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
