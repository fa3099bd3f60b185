/*
 * HuanGateway: a stand-in of the Huan TV pay gateway that the merchant kit (tv.huan.pay) talks to,
 * for tests only. It listens on a free port of 127.0.0.1; start() returns the domain to hand to the
 * kit's domain constructors ("http://localhost:PORT/"). It is a billing stand-in: every order stays unpaid.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import tv.huan.pay.util.PayUtils;

/**
 * Routes (domain + path), requests as the kit sends them (name=value pairs joined by &amp;, in the
 * body of a POST or the query of a GET), replies as XML:
 * <ul>
 * <li>huanTVPay/consumptionAction_initPay.action, huanTVPay/pcWebPayAction_initPay.action: checks
 * the sign over the other fields (signType md5: md5(fields + md5(key)); md5n: md5(fields + key);
 * key PayUtils.MD5_KEY, or PC_MD5_KEY for the PC route, as they were at start(): the merchant's keys
 * that the gateway has on record), records the order under its appSerialNo,
 * replies tokenId, or errorInfo on a bad sign or an unsupported signType.</li>
 * <li>huanTVPay/queryPayOrderAction.action: orderNum of the appSerialNo ("" if unknown) and
 * queryCode 0, not paid.</li>
 * <li>huanTVPay/queryAccountBalanceAction.action: the huanID, accountBalance 0.00, rmbToHuan 10.</li>
 * <li>huanTVPay/transactionDataAction.action (GET, md5n): the paid orders from beginDate to endDate,
 * none, as &lt;transactions count="0"/&gt;, or errorInfo on a bad sign.</li>
 * </ul>
 */
public final class HuanGateway {

    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>(); // appSerialNo -> orderNum
    private static final AtomicInteger NEXT = new AtomicInteger(1000);
    private static String domain;
    private static String md5Key, pcMd5Key;

    private HuanGateway() {
    }

    /** Starts the stand-in once and returns its domain, ending with "/". */
    public static synchronized String start() throws IOException {
        if (domain == null) {
            md5Key = PayUtils.MD5_KEY;
            pcMd5Key = PayUtils.PC_MD5_KEY;
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 16);
            http.createContext("/huanTVPay/", HuanGateway::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "huan-gateway-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread: the dispatcher thread inherits it and never keeps the JVM alive.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            domain = "http://localhost:" + http.getAddress().getPort() + "/";
        }
        return domain;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String raw = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
                : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> f = new LinkedHashMap<>();
        StringBuilder signed = new StringBuilder(); // the fields but sign, decoded, as the kit signs them
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            f.put(name, value);
            if (!"sign".equals(name)) {
                signed.append(signed.length() > 0 ? "&" : "").append(name).append('=').append(value);
            }
        }
        String route = ex.getRequestURI().getPath().substring("/huanTVPay/".length());
        String reply;
        switch (route) {
            case "consumptionAction_initPay.action":
            case "pcWebPayAction_initPay.action":
                String key = route.startsWith("pc") ? pcMd5Key : md5Key;
                String error = signError(f, signed.toString(), key);
                if (error == null) {
                    String orderNum = ORDERS.computeIfAbsent(f.getOrDefault("appSerialNo", ""),
                            s -> "HP" + NEXT.incrementAndGet());
                    reply = "<tokenId>TK" + orderNum.substring(2) + "</tokenId>";
                } else {
                    reply = "<errorInfo>" + error + "</errorInfo>";
                }
                break;
            case "queryPayOrderAction.action":
                reply = "<orderNum>" + ORDERS.getOrDefault(f.getOrDefault("appSerialNo", ""), "")
                        + "</orderNum><queryCode>0</queryCode>";
                break;
            case "queryAccountBalanceAction.action":
                reply = "<huanID>" + f.getOrDefault("huanID", "")
                        + "</huanID><accountBalance>0.00</accountBalance><rmbToHuan>10</rmbToHuan>";
                break;
            case "transactionDataAction.action":
                String bad = "md5n".equals(f.get("signType")) ? signError(f, signed.toString(), md5Key)
                        : "unsupported signType";
                reply = bad == null ? "<transactions beginDate=\"" + f.get("beginDate") + "\" endDate=\""
                        + f.get("endDate") + "\" count=\"0\"/>" : "<errorInfo>" + bad + "</errorInfo>";
                break;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp>" + reply + "</resp>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** null when the sign matches, else the errorInfo. */
    private static String signError(Map<String, String> f, String content, String key) {
        String expected;
        if ("md5".equals(f.get("signType"))) {
            expected = md5(content + md5(key));
        } else if ("md5n".equals(f.get("signType"))) {
            expected = md5(content + key);
        } else {
            return "unsupported signType";
        }
        return expected.equals(f.get("sign")) ? null : "sign error";
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
