/*
 * Tests the pay-kit clients against HuanGateway, a local gateway whose start() returns the domain
 * the clients are built with. They check request signing (md5, md5n, RSA), response parsing, and
 * how failures show up. A failure appears as a response with empty or null fields rather than an
 * exception. noGateway and a silent socket supply a dead port and an unanswering server. Several
 * tests change shared static state: PayUtils keys and the RSA provider.
 */
package tv.huan.pay.merchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.HuanGateway;
import tv.huan.pay.entity.ReqAccountBalance;
import tv.huan.pay.entity.ReqInitPCPay;
import tv.huan.pay.entity.ReqInitPay;
import tv.huan.pay.entity.ReqQueryOrder;
import tv.huan.pay.entity.ReqRecharge;
import tv.huan.pay.entity.RespAccountBalance;
import tv.huan.pay.entity.RespInitPay;
import tv.huan.pay.entity.RespNotice;
import tv.huan.pay.entity.RespQueryOrder;
import tv.huan.pay.entity.TransactionDataReq;
import tv.huan.pay.merchart.pc.InitPCPay;
import tv.huan.pay.util.CommonUtils;
import tv.huan.pay.util.HttpOperation;
import tv.huan.pay.util.MD5Encrypt;
import tv.huan.pay.util.PayUtils;
import tv.huan.pay.util.certificateSign.Signature;
import tv.huan.pay.util.certificateSign.common.Base64;
import tv.huan.pay.util.certificateSign.service.impl.SignatureServiceImpl;
import tv.huan.pay.util.certificateSign.utils.BuildKeys;

@RunWith(RobolectricTestRunner.class)
public class HuanKitTest {

    /**
     * Builds the same order for each test with only the serial varying, so orders from different
     * tests on one gateway stay apart. The notice URL carries its own query string with & and =.
     */
    private static ReqInitPay order(String serial, String signType) {
        ReqInitPay req = new ReqInitPay();
        req.setAppPayKey("demo-key");
        req.setAppSerialNo(serial);
        req.setProductName("VIP 一个月");
        req.setProductPrice("30.00");
        req.setProductCount("1");
        req.setNoticeUrl("http://tv.paysite.example/notify?a=1&b=2");
        req.setSignType(signType);
        return req;
    }

    @Test
    public void initPayGivesTokenAndQueryAnswersNotPaid() throws Exception {
        String domain = HuanGateway.start();
        RespInitPay init = new InitPay(domain).init(order("S100", "md5"));
        // Success leaves errorInfo as an empty string, not null.
        assertEquals("", init.getErrorInfo());
        assertTrue(init.getTokenId().startsWith("TK"));

        ReqQueryOrder query = new ReqQueryOrder();
        query.setAppPayKey("demo-key");
        query.setAppSerialNo("S100");
        RespQueryOrder answer = new QueryOrder(domain).queryOrder(query);
        // The gateway's order number is the token with "TK" swapped for "HP", e.g. TK123 gives
        // HP123. A queryCode of "0" is the not-paid answer.
        assertEquals("HP" + init.getTokenId().substring(2), answer.getOrderNum());
        assertEquals("0", answer.getQueryCode());
    }

    /** The domain of a gateway that is not there: nothing listens on its port. */
    private static String noGateway() throws Exception {
        // Port 0 lets the system pick a free port. The socket closes when the try ends, leaving
        // that port with nothing listening.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    @Test
    public void eachQueryOrderAsksItsOwnGateway() throws Exception {
        String domain = HuanGateway.start();
        RespInitPay init = new InitPay(domain).init(order("S400", "md5"));
        QueryOrder here = new QueryOrder(domain);
        // Builds a client for a dead gateway after the live one. If the domain were held in shared
        // state, here's query below would go to the closed port and fail.
        new QueryOrder(noGateway());

        ReqQueryOrder query = new ReqQueryOrder();
        query.setAppPayKey("demo-key");
        query.setAppSerialNo("S400");
        assertEquals("HP" + init.getTokenId().substring(2), here.queryOrder(query).getOrderNum());
    }

    @Test
    public void initPCPaySignsMd5nWithThePcKey() throws Exception {
        ReqInitPCPay req = new ReqInitPCPay();
        req.setAppPayKey("demo-key");
        req.setAppSerialNo("S200");
        req.setProductName("VIP");
        req.setProductPrice("30.00");
        req.setSignType("md5n");
        assertTrue(new InitPCPay(HuanGateway.start()).init(req).getTokenId().startsWith("TK"));
        // An md5n sign is the MD5 of the request in URL form with PC_MD5_KEY appended raw. init
        // writes the sign into req, so it can be checked after the call.
        assertEquals(MD5Encrypt.getInstance().encode(CommonUtils.objectToStringByUrl(req, null) + PayUtils.PC_MD5_KEY),
                req.getSign());
    }

    @Test
    public void accountBalanceAndTransactionData() throws Exception {
        String domain = HuanGateway.start();
        ReqAccountBalance account = new ReqAccountBalance();
        account.setHuanID("h42");
        RespAccountBalance balance = new AccountBalance(domain).queryAccount(account);
        assertEquals("h42", balance.getHuanID());
        assertEquals("10", balance.getRmbToHuan());

        TransactionDataReq data = new TransactionDataReq();
        data.setAppPayKey("demo-key");
        data.setBeginDate("20240101");
        data.setEndDate("20240131");
        data.setSignType("md5n");
        String transactions = new TransactionData(domain).queryData(data);
        // A date range with no transactions still returns the element, with count="0".
        assertTrue(transactions, transactions.contains("<transactions beginDate=\"20240101\" endDate=\"20240131\" count=\"0\"/>"));
    }

    @Test
    public void failedBalanceQueryGivesNoBalance() throws Exception {
        ReqAccountBalance account = new ReqAccountBalance();
        account.setHuanID("h42");
        // A refused connection still returns a response object; only its balance is null.
        assertNull(new AccountBalance(noGateway()).queryAccount(account).getAccountBalance());
    }

    /** A gateway that takes the request and never answers: the query ends after the read timeout. */
    @Test
    public void silentGatewayEndsTheQueryAfterTheTimeout() throws Exception {
        // The socket is bound but never accepts. The connection completes through the backlog of
        // 1, so the request is sent and no answer ever comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ReqAccountBalance account = new ReqAccountBalance();
            account.setHuanID("h42");
            RespAccountBalance[] reply = new RespAccountBalance[1];
            // A one-slot array lets the lambda hand its result back to the test thread.
            Thread query = new Thread(() -> reply[0] = new AccountBalance("http://127.0.0.1:" + silent.getLocalPort() + "/").queryAccount(account));
            // Daemon, so a query that never ends cannot keep the test JVM alive.
            query.setDaemon(true);
            query.start();
            // Waits the client's timeout plus a 30 s margin. A thread still alive means the query
            // never timed out.
            query.join(HttpOperation.CONNECTION_TIMEOUT + 30000);
            assertFalse(query.isAlive());
            assertNull(reply[0].getAccountBalance());
        }
    }

    @Test
    public void gatewayErrorShowsInErrorInfo() throws Exception {
        String domain = HuanGateway.start();
        String key = PayUtils.MD5_KEY;
        // Signs with a key the gateway does not hold. finally restores the static key so later
        // tests still sign correctly.
        PayUtils.MD5_KEY = "not-the-key-on-record";
        try {
            RespInitPay init = new InitPay(domain).init(order("S300", "md5"));
            assertEquals("sign error", init.getErrorInfo());
            // A rejected order gives an empty token, not null.
            assertEquals("", init.getTokenId());
        } finally {
            PayUtils.MD5_KEY = key;
        }
    }

    @Test
    public void rechargeAndNoticeSignsVerify() throws Exception {
        ReqRecharge recharge = new ReqRecharge();
        recharge.setAppPayKey("demo-key");
        recharge.setHuanID("h42");
        recharge.setSignType("md5");
        MD5Encrypt md5 = MD5Encrypt.getInstance();
        // Unlike md5n, the md5 sign appends the MD5 of the key rather than the key itself:
        // MD5(params + MD5(MD5_KEY)).
        assertEquals(md5.encode(CommonUtils.objectToStringByUrl(recharge, null) + md5.encode(PayUtils.MD5_KEY)),
                new RechargeUtil().sign(recharge));

        RespNotice notice = new RespNotice();
        notice.setRespCode("0000");
        notice.setOrderNum("HP1");
        notice.setProductName("VIP+%E4%B8%80");
        // getReqString URL-decodes the values ("+" becomes a space, %E4%B8%80 becomes 一) and joins
        // the set fields in the order respCode, orderNum, productName.
        assertEquals("respCode=0000&orderNum=HP1&productName=VIP 一", notice.getReqString());
        // A sign made the md5 way passes md5Verify but not md5nVerify. The md5n way is
        // encodeByCustom over the same string and NOTICE_MD5_KEY.
        notice.setSign(md5.encode(notice.getReqString() + md5.encode(PayUtils.NOTICE_MD5_KEY)));
        assertTrue(NoitceVerify.md5Verify(notice));
        assertFalse(NoitceVerify.md5nVerify(notice));
        notice.setSign(md5.encodeByCustom(notice.getReqString(), PayUtils.NOTICE_MD5_KEY));
        assertTrue(NoitceVerify.md5nVerify(notice));
        // Changing a field after signing must fail the check.
        notice.setOrderNum("HP2");
        assertFalse(NoitceVerify.md5nVerify(notice));
    }

    @Test
    public void rsaSignsAndVerifiesWithBuiltKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit pair each run.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        BuildKeys keys = new BuildKeys();
        // The private key goes in as standard Base64 and the public key as URL-safe Base64. Both
        // are set on the shared provider that Signature.getInstance uses.
        SignatureServiceImpl.getSecurityProvider()
                .setPrivateKey(keys.createPrivateKey(java.util.Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded())))
                .setPublicKey(keys.createPublicKey(Base64.encodeBase64URLSafeString(pair.getPublic().getEncoded())));

        String sign = Signature.getInstance().sign("respCode=0000&orderNum=HP1");
        assertTrue(Signature.getInstance().verify("respCode=0000&orderNum=HP1", sign));
        RespNotice notice = new RespNotice();
        notice.setRespCode("0000");
        notice.setOrderNum("HP1");
        notice.setSign(sign);
        // The notice has only respCode and orderNum set, and a sign over
        // "respCode=0000&orderNum=HP1" verifies, so unset fields are left out of the signed
        // string.
        assertTrue(NoitceVerify.verify(notice));
        ReqRecharge recharge = new ReqRecharge();
        recharge.setHuanID("h42");
        // With no signType set, RechargeUtil signs by RSA, over "huanID=h42" only, the one field
        // set.
        assertTrue(Signature.getInstance().verify("huanID=h42", new RechargeUtil().sign(recharge)));

        notice.setOrderNum("HP2");
        assertFalse(NoitceVerify.verify(notice));
    }
}
