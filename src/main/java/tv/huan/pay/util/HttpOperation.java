/*
 * Sends HTTP or HTTPS requests and reads the reply as text. doGet and doPost open a connection,
 * apply the shared headers from setHeaderOfUrlConnection, and write any body in UTF-8. They then
 * take the charset from the reply's Content-Type with CommonUtils.stringToMap and decode the body
 * with getReadStr. doPostReturnStream stops after writing the body and hands the open connection
 * back. Headers must be set before the first stream is requested, since that call sends the
 * request.
 */
package tv.huan.pay.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

public class HttpOperation{
	private static final Logger log = Logger.getLogger("HttpOperation");
	
	/**
	 * Sent as the Content-Type of every request, GET included; it is private and only read in
	 * setHeaderOfUrlConnection.
	 */
	private static String contentType = "text/plain;charset=UTF-8";
	
	/*请求编码*/
	public static final String ENCODING = "UTF-8";
	
	/**连接超时时间*/
	public static final int CONNECTION_TIMEOUT = 60000;
	
	/**
	 * 通过get方式，请求地址
	 * */
	public static String doGet(String url)throws Exception{
		
		URL postUrl = new URL(url);
		log.info("请求url="+url);
		HttpURLConnection urlConnection;
        // The cast only checks the type: both branches keep the object openConnection returned,
        // and no custom SSL settings are applied here.
        if ("https".equals(postUrl.getProtocol())) {
            urlConnection = (HttpsURLConnection)postUrl.openConnection();
        }
        else {
            urlConnection = (HttpURLConnection)postUrl.openConnection();
        }
        // Headers go on before getInputStream, which sends the request; setting them afterwards
        // throws IllegalStateException.
        setHeaderOfUrlConnection(urlConnection);
        
        //取得输入流,并实用Reader读取
        InputStream is = urlConnection.getInputStream();
        String charset = null;
        try{
        	// For "text/html; charset=GBK" the map is {"text/html"=null, "charset"="GBK"}. A
        	// missing header or no charset ends in the catch, and ENCODING is used instead.
        	charset = CommonUtils.stringToMap(urlConnection.getContentType(),";","=").get("charset").toString();
        }catch(Exception e){
        	
        }finally{
        	if(CommonUtils.isBlank(charset)){
        		charset = ENCODING;
        	}
        }
        // getReadStr logs and rethrows an IOException, which reaches the caller as "连接出错".
        String resultString;
        try{
        	resultString = getReadStr(is,charset);
        }catch(Exception e){
        	log.error("连接出错",e);
        	throw new IOException("连接出错");
        }finally{
        	try{
        		// Close failures are ignored, so the read result or the 连接出错 exception is what
        		// reaches the caller.
        		is.close();
        	}catch(IOException e){
        		
        	}
        }
        
        return resultString;
	}
	
	/***
	 * 通过post方式，请求地址
	 * */
	public static String doPost(String url ,String postContent) throws Exception{
		URL postUrl = new URL(url);
		log.info("请求url=" + url);
		 HttpURLConnection urlConnection;
         if ("https".equals(postUrl.getProtocol())) {
             urlConnection = (HttpsURLConnection)postUrl.openConnection();
         }
         else {
             urlConnection = (HttpURLConnection)postUrl.openConnection();
         }
         
         setHeaderOfUrlConnection(urlConnection);
         // The method is set before getOutputStream, which connects and fixes it.
         urlConnection.setRequestMethod("POST");
         
         OutputStream outputStream = urlConnection.getOutputStream();
         try{
        	 // The body is always encoded in ENCODING, whatever charset the reply later declares.
        	 outputStream.write(postContent.getBytes(ENCODING));
         }finally{
        	 try{
        		 outputStream.close();
        	 }catch(IOException e){
        		 
        	 }
         }
         
    	 // An error status such as 404 or 500 makes getInputStream throw, and that exception
    	 // leaves the method unlogged, before any charset parsing.
    	 InputStream is = urlConnection.getInputStream();
         String charset = null;
         try{
        	 charset = CommonUtils.stringToMap(urlConnection.getContentType(),";","=").get("charset").toString();
         }catch(Exception e){
        	 
         }finally{
        	 if(CommonUtils.isBlank(charset)){
        		 charset = ENCODING;
        	 }
         }
         String resultString;
         try{
        	 resultString = getReadStr(is,charset);
         }catch(Exception e){
        	 log.error("连接出错",e);
        	 throw new IOException("连接出错");
         }finally{
        	 try{
        		 is.close();
        	 }catch(IOException e){
        		 
        	 }
         }
         
         return resultString;
	}
	
	/**
     * 请求url返回流
     * @param url url
     * @param postContent 请求内容
     * @return 已写入请求内容的连接
     */
    public static HttpURLConnection doPostReturnStream(String url ,String postContent) throws IOException, NoSuchFieldException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        URL postUrl = new URL(url);
        log.info("请求url=" + url);
        HttpURLConnection urlConnection;
        if ("https".equals(postUrl.getProtocol())) {
            urlConnection = (HttpsURLConnection)postUrl.openConnection();
        }
        else {
            urlConnection = (HttpURLConnection)postUrl.openConnection();
        }
        
        setHeaderOfUrlConnection(urlConnection);
        urlConnection.setRequestMethod("POST");
        
        OutputStream outputStream = urlConnection.getOutputStream();
        try{
       	 outputStream.write(postContent.getBytes(ENCODING));
        }finally{
       	 try{
       		 outputStream.close();
       	 }catch(IOException e){
       		 
       	 }
        }
        // No reply is read here; the caller owns the returned connection and must read and close
        // its streams.
        return urlConnection;
    }
	
    public static String getReadStr(InputStream is, String charset) throws IOException{
    	InputStreamReader in = null;
    	String resultString = null;
    	try {
    		StringWriter writer = new StringWriter();
    		in = new InputStreamReader(is,charset);
    		// Reads 4096-char chunks until read returns -1 and writes only the n chars filled, so
    		// a short last chunk adds no stale characters.
    		char[] buffer = new char[4096];
    		int n;
			while(true){
				n = in.read(buffer);
				if(-1 == n){
					break;
				}
				writer.write(buffer, 0, n);
			}
			
			resultString = writer.toString();
		} catch (IOException e) {
			log.error(e.getMessage(),e);
			throw e;
		}finally{
			try {
				if (in != null) {
					// Closing the reader also closes the passed stream, so the later is.close() in
					// doGet and doPost finds it already closed.
					in.close();
				}
			} catch (IOException e) {}
		}
    	
    	return resultString;
    }
    
	/**
	 * 设置请求头
	 * */
    private static void setHeaderOfUrlConnection(HttpURLConnection urlConnection){
    	urlConnection.setDoInput(true);
        // doGet never calls getOutputStream, so its request stays a GET even with output enabled.
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        // Redirects are not followed, so a 3xx reply's own body is read as the result.
        urlConnection.setInstanceFollowRedirects(false);
        // 60000 ms is 60 s, and it bounds connecting and each wait for reply data.
        urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        urlConnection.setReadTimeout(CONNECTION_TIMEOUT);
        urlConnection.setRequestProperty("Accept-Language", "en-us,en;q=0.7,zh-cn;q=0.3");
        // Accept-Charset only states a preference; the charset the reply declares, or UTF-8,
        // decides decoding in doGet and doPost.
        urlConnection.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
        urlConnection.setRequestProperty("Connection", "keep-alive");
        urlConnection.setRequestProperty("Keep-Alive", "300");
        urlConnection.setRequestProperty("Cache-Control", "max-age=0");
        urlConnection.setRequestProperty("Content-Type", contentType);
    }
}
