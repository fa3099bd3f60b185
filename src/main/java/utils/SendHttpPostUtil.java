/*
 * Encodes a map as an x-www-form-urlencoded body, posts it with HttpURLConnection and reads the
 * whole reply into memory as text. Everything runs on the calling thread. The connection is
 * disconnected in the finally block whether the call returns or throws.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 发送 POST 请求
 */
public class SendHttpPostUtil {

    /**
     * Connect and read timeouts, the same 15 s as the OkHttp client in CrashApplication.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts params as a UTF-8 form and returns the response body. Blocks, so call it off the UI
     * thread. A timeout throws SocketTimeoutException, and an HTTP error status throws
     * FileNotFoundException (from getInputStream).
     */
    public static String postBody(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs follow the map's iteration order, so a HashMap gives no fixed order, and an empty
        // map sends an empty body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder turns a space into "+" and "&" or "=" into %26 or %3D, so a value cannot
            // break the pairs; a null key or value throws NullPointerException.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            // setDoOutput(true) is what permits getOutputStream, and writing to that stream sends
            // the request.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            is.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return result.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
