/*
 * Queries an account balance by serializing the request to a URL-style string, posting it to the
 * configured address and copying huanID, accountBalance and rmbToHuan from the XML reply. Unlike
 * payment initialization, no signature is computed. Failures are logged and never thrown; they
 * leave the balance null.
 */
package tv.huan.pay.merchart;

import org.apache.log4j.Logger;

import tv.huan.pay.entity.ReqAccountBalance;
import tv.huan.pay.entity.RespAccountBalance;
import tv.huan.pay.util.CommonUtils;
import tv.huan.pay.util.HttpOperation;

/**
 *
 *账户余额查询
 *
 */
public class AccountBalance {

	/**
	 * The logger category is "QueryOrder", so balance-query entries are logged under the same name
	 * as order queries.
	 */
	private final Logger log = Logger.getLogger("QueryOrder");
	//查询地址
	private String uri;
	
	public AccountBalance()
	{
		this.uri="http://payment.tvpay.example/huanTVPay/queryAccountBalanceAction.action";
	}
	
	public AccountBalance(String domain)
	{
		// The domain is prefixed with nothing added, so it must end with "/"; a null domain
		// becomes the text "null" through String.valueOf.
		this.uri=new StringBuilder(String.valueOf(domain)).append("huanTVPay/queryAccountBalanceAction.action").toString();
	}
	
	
	/**
	 * 
	 * 账户余额查询
	 */
	public RespAccountBalance queryAccount(ReqAccountBalance reqAccountBalance)
	{
		
		RespAccountBalance respAccountBalance=new RespAccountBalance();
		String xmlStr="";
		try {
			log.info("账户余额查询开始...");
			String content = CommonUtils.objectToStringByUrl(reqAccountBalance, null);
			xmlStr = HttpOperation.doPost(uri,content);
			log.info("账户余额查询返回串："+xmlStr);
			respAccountBalance.setHuanID(CommonUtils.getXmlValue(xmlStr, "huanID"));
			respAccountBalance.setAccountBalance(CommonUtils.getXmlValue(xmlStr, "accountBalance"));
			respAccountBalance.setRmbToHuan(CommonUtils.getXmlValue(xmlStr, "rmbToHuan"));
			log.info("账户余额查询结束...");
		} catch(Exception e) {
			log.error("账户余额查询失败",e);
			// A null balance is the failure signal, but huanID may already have been set if the
			// exception came later.
			respAccountBalance.setAccountBalance(null);
		}
		return respAccountBalance;
	}
	
}
