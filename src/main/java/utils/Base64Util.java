/*
 * Converts strings to and from Base64 text, using the platform default charset for bytes.
 */
package utils;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {
    public static String decodeStr(String pwd){
        byte[] debytes = Base64.decodeBase64(pwd.getBytes());
        return new String(debytes);
    }


    public static String encodeStr(String pwd){
        // Chunked output inserts line breaks every 76 characters.
        byte[] enbytes =  Base64.encodeBase64Chunked(pwd.getBytes());
        return new String(enbytes);

    }
}
