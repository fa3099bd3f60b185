package tv.huan.pay.util;

/**
 * 支付请求服务
 * */
public class PayUtils {
	/**普通支付请求MD5密钥*/
	public static String MD5_KEY = "YOUR_PAY_REQUEST_MD5_KEY";
	
	/**android支付请求MD5密钥*/
	public static String ANDROID_MD5_KEY = "YOUR_ANDROID_PAY_REQUEST_MD5_KEY";
	
	/**pc WEB支付请求MD5密钥*/
	public static String PC_MD5_KEY = "YOUR_PC_WEB_PAY_REQUEST_MD5_KEY";
	
	/**普通支付返回MD5密钥*/
	public static String NOTICE_MD5_KEY = "YOUR_PAY_RESPONSE_MD5_KEY";
	
	/**android支付返回MD5密钥*/
	public static String ANDROID_NOTICE_MD5_KEY = "YOUR_ANDROID_PAY_RESPONSE_MD5_KEY";
	
	/**创建商户*/
	public static String CREATE_BUSINESS_KEY = "createBusiness";
	
	/**查询分销商具体信息*/
	public static String BUSINESS_DISTRIBUTE_KEY = "businessDistribute";
	
}
