/*
 * Queries an order by posting the unsigned, serialized request and reading queryCode and orderNum
 * from the XML reply. Errors are logged and swallowed, so a failed query returns a response whose
 * fields are unset.
 */
package tv.huan.pay.merchart;

import org.apache.log4j.Logger;

import tv.huan.pay.entity.ReqQueryOrder;
import tv.huan.pay.entity.RespQueryOrder;
import tv.huan.pay.util.CommonUtils;
import tv.huan.pay.util.HttpOperation;

/**
 *
 *订单查询接口
 *
 */
public class QueryOrder {

	//查询地址
	private String uri;
	
	private static final Logger log = Logger.getLogger("QueryOrder");
	
	public QueryOrder()
	{
		this.uri="http://payment.tvpay.example/huanTVPay/queryPayOrderAction.action";
	}
	
	public QueryOrder(String domain)
	{
		// The domain is used as given, so it needs a trailing "/".
		this.uri=new StringBuilder(String.valueOf(domain)).append("huanTVPay/queryPayOrderAction.action").toString();
	}
	
	/**
	 * 
	 * 订单查询
	 */
	public RespQueryOrder queryOrder(ReqQueryOrder reqQueryOrder)
	{
		
		RespQueryOrder respQueryOrder=new RespQueryOrder();
		// Despite the name, this holds the response body returned by doPost, which is parsed as
		// XML below.
		String repsonseHeader="";
		try {
			log.info("订单查询开始...");
			String content = CommonUtils.objectToStringByUrl(reqQueryOrder, null);
			repsonseHeader = HttpOperation.doPost(uri,content);
			log.info("订单查询返回串："+repsonseHeader);
			respQueryOrder.setQueryCode(CommonUtils.getXmlValue(repsonseHeader, "queryCode"));
			respQueryOrder.setOrderNum(CommonUtils.getXmlValue(repsonseHeader, "orderNum"));
			log.info("订单查询结束...");
		} catch(Exception e) {
			log.error("订单查询失败",e);
		}
		return respQueryOrder;
	}
	
}
