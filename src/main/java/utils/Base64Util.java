package utils;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {
    public static String decodeStr(String pwd){
        Base64 base641 = new Base64();
        byte[] debytes = base641.decodeBase64(new String(pwd).getBytes());
        return new String(debytes);
    }


    /**
     * Uses chunked output, so results longer than 76 characters contain CRLF line breaks.
     */
    public static String encodeStr(String pwd){
        Base64 base641 = new Base64();
        byte[] enbytes =  base641.encodeBase64Chunked(pwd.getBytes());
        return new String(enbytes);

    }
}
