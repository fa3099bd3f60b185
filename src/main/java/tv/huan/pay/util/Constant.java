/*
 * Shared string constants: two signing mode names, two base domains and relative request paths.
 * The domains end with a slash and the paths have none in front, so joining one domain and one
 * path gives a complete request address.
 */
package tv.huan.pay.util;

/**
 * 通用常量
 * */
public interface Constant {
	
	/**
	 * The two sign constants differ only by a trailing n, so a prefix test such as
	 * startsWith("md5") matches both.
	 */
	public static final String MD5_SIGN = "md5";
	
	public static final String MD5_N_SIGN = "md5n";
	
	/**请求正式环境地址*/
	public static final String DOMAIN_FORMAL = "http://payment.example/";
	
	/**请求测试环境地址*/
	public static final String DOMAIN_TEST = "http://203.0.113.40:8080/";
	
	/**支付请求连接*/
	public static final String PAY_URI = "huanTVPay/consumptionAction_initPay.action";
	
	/**PC网页支付请求链接*/
	public static final String PC_PAY_URI = "huanTVPay/pcWebPayAction_initPay.action";
	
	/**透传参数*/
	public static final String TRANSACTION_DATA = "huanTVPay/transactionDataAction.action";
	
	/**查询账户*/
	public static final String ACCOUNT_URL = "huanTVPay/queryAccountBalanceAction.action";
	
	/**查询订单*/
	public static final String ORDER_URL = "huanTVPay/queryPayOrderAction.action";
	
	/**android支付宝扫码支付*/
	public static final String ALIPAY_QR_CODE_URI = "huanTVPay/androidPayAction_initAlipayQRcodePay.action";
	
	/**激活android账户*/
	public static final String CREATE_BUSINESS_URL = "huanTVPay/createBusinessAction.action";
	
	/**查询支付结果*/
	public static final String QUERY_ALIPAY_QR_CODE_URI = "huanTVPay/androidPayAction_queryAlipayQRcodeOrder.action";
	
	/**查询android分销账号余额*/
	public static final String BUSINESS_ACCOUNT_URL = "huanTVPay/businessDistributeAction.action";
	
	/**下载安卓Demo URL*/
	public static final String DOWNLOAD_DEVELOP_TOOLS_URL = "huanTVPay/developToolsAction.action";
 	
}
