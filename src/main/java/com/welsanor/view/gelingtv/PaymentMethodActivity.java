/*
 * Runs a subscription purchase screen. It reads the plan from the launching Intent, shows the
 * price and dates, then places an order at once by simulating a click on the first pay tile.
 * placeOrder picks the endpoint, and placeOrder2 posts on a worker thread and stores the order
 * fields. The Handler gets the result code on the main thread and calls startOrder, which opens
 * the payment screen; every branch switch is on the constant 5, so the DangBeiPayActivity path
 * runs. When that screen returns, onActivityResult asks the server through searchOrder2 whether
 * the order is paid, and code 11 sets isPay and ends the screen.
 */
package com.welsanor.view.gelingtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.welsanor.huan_pay.PayActivity;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import dialog.CustomDialog;
import dialog.ProgressDialog;
import dialog.UpdatePhoneDialog;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.DateUtils;
import utils.Helper;
import utils.Md5Util;
import utils.MyUtils;
import utils.SendHttpPostUtil;

public class PaymentMethodActivity extends BaseActivity {

    private TextView orderId, orderTime, startTime, endTime, customer_service;
    private RelativeLayout we_chat, alipay;
    private ImageView pay_icon;
    private TextView pay_title;                // 支付类型标题
    private String notify;                // 回调地址
    private String dm_orderId;            // 订单号
    private double db_order_fee; // DB支付金额
    private long pay_time;
    private String partnerId, partnerKey;

    /**
     * out_trade_no is the order number: placeOrder2 sets it, the pay launchers show and send it,
     * and searchOrder2 posts it back to check payment.
     */
    private String productName, out_trade_no, codeUrl;
    private int productCount;
    private long order_fee, MI_APP_ID;
    private String moduleId;
    /**
     * Defaults to -1 when the Intent lacks numMonth, and the order response can replace it through
     * its months field before startOrder recomputes the end date.
     */
    private int numMonth;
    /**
     * A value of 1 means the end date is found by adding numMonth to the orderTime extra; any
     * other value makes initData show the extra as it is.
     */
    private int orderTimeType;
    private double discount, price;
    private String content;

    private ThirdPayProxy thirdPayProxy;

    /**
     * 1 for the we_chat tile and 2 for alipay; only the default branch of placeOrder and the
     * CustomDialog call read it.
     */
    private int type = 1;

    /**
     * True between onPause and onResume; weChatOr checks it so its dialog is not shown while the
     * screen is in the background.
     */
    private boolean onPause;
    /**
     * Set when the Handler gets code 11; it decides the result code in finish and makes onResume
     * close the screen.
     */
    public boolean isPay = false;
    /**
     * url is the order query endpoint used by searchOrder2, and payUrl is the order creation
     * endpoint used by placeOrder2.
     */
    private String url = null, payUrl = "";

    private CustomDialog customDialog = new CustomDialog();
    private ProgressDialog progressDialog = new ProgressDialog();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_method_layout);
        // findById must run before setListener and initData because both use the views, and the
        // listeners must be attached before initData, whose performClick would otherwise do
        // nothing.
        findById();
        setListener();
        initData();
    }

    private void initData() {
        isPay = false;
        orderId.setText("");
        moduleId = getIntent().getStringExtra("moduleId");
        numMonth = getIntent().getIntExtra("numMonth", -1);
        orderTimeType = getIntent().getIntExtra("orderTimeType", 0);
        discount = getIntent().getDoubleExtra("discount", 0);
        content = getIntent().getStringExtra("content");
        price = getIntent().getDoubleExtra("price", 0);
        String serviveOrderTime = getIntent().getStringExtra("orderTime");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.order_color));
        // For a price of 12.5 the format gives 12.50 followed by a space; the span below then
        // colors the first two characters of the whole text.
        orderTime.setText(getString(R.string.price) + getString(R.string.colon) + String.format("%.2f ", price));
        SpannableStringBuilder builder = new SpannableStringBuilder(orderTime.getText().toString());
        builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderTime.setText(builder);
        startTime.setText(getString(R.string.create_order_time) + getString(R.string.colon) + DateUtils.StringData());
        SpannableStringBuilder builder1 = new SpannableStringBuilder(startTime.getText().toString());
        builder1.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startTime.setText(builder1);
        // With orderTimeType 1 the end date is the orderTime extra moved forward by numMonth
        // months; otherwise the extra is shown unchanged until startOrder recomputes it.
        endTime.setText(getString(R.string.order_end_time) + getString(R.string.colon) + (orderTimeType == 1 ? DateUtils.getTime(serviveOrderTime, 0, numMonth) : serviveOrderTime));
        SpannableStringBuilder builder2 = new SpannableStringBuilder(endTime.getText().toString());
        builder2.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        endTime.setText(builder2);
        SpannableStringBuilder builder3 = new SpannableStringBuilder(customer_service.getText().toString());
        builder3.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        customer_service.setText(builder3);
        // The switch is on the constant 5, so only the case 5 branch runs, and case 4 would fall
        // through into it. It hides the alipay tile and also clears its focusability, so remote
        // key navigation cannot reach it.
        switch (5) {
            case 2:                    // 小米TV
                thirdPayProxy = ThirdPayProxy.instance(PaymentMethodActivity.this);
                pay_icon.setImageResource(R.drawable.xiaomi_ico1);
                pay_title.setText(getString(R.string.mi_pay));
                alipay.setVisibility(View.GONE);
                alipay.setFocusable(false);
                break;
            case 3:
                pay_icon.setImageResource(R.drawable.huan_logo);
                pay_title.setText(getString(R.string.huan_pay));
                alipay.setVisibility(View.GONE);
                alipay.setFocusable(false);
                break;
            case 4:

            case 5:
                pay_icon.setImageResource(R.drawable.db);
                pay_title.setText(getString(R.string.db_pay));
                alipay.setVisibility(View.GONE);
                alipay.setFocusable(false);
                break;
            case 6:
                pay_icon.setImageResource(R.drawable.dm_logo);
                pay_title.setText(getString(R.string.dm_pay));
                alipay.setVisibility(View.GONE);
                alipay.setFocusable(false);
                break;
        }
        // Triggers onClick for we_chat, which sets type to 1 and places the order straight away,
        // so the order is requested as soon as the screen opens.
        we_chat.performClick();
    }

    private void setListener() {
        we_chat.setOnClickListener(this);
        alipay.setOnClickListener(this);
    }

    @Override
    protected void findById() {
        super.findById();
        orderId = (TextView) findViewById(R.id.orderId);
        orderTime = (TextView) findViewById(R.id.orderTime);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        we_chat = (RelativeLayout) findViewById(R.id.we_chat);
        alipay = (RelativeLayout) findViewById(R.id.alipay);
        pay_icon = (ImageView) findViewById(R.id.pay_icon);
        pay_title = (TextView) findViewById(R.id.pay_title);
        customer_service = (TextView) findViewById(R.id.customer_service);
    }


    /**
     * 重写onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        onPause = false;
        // If a payment was confirmed while the screen was away, returning to the front closes it.
        if (isPay) {
            finish();
        }
    }

    /**
     * Lets other code report a completed payment; posting 11 runs the same success path on the
     * main thread.
     */
    public void isPay() {
        handler.sendEmptyMessage(11);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.we_chat:
                type = 1;
                // Both tiles pass the current numMonth, which placeOrder writes back unchanged.
                placeOrder(numMonth);
                break;
            case R.id.alipay:
                type = 2;
                placeOrder(numMonth);
                break;
        }
    }

    private void placeOrder(int _numMonth) {
        // The loading dialog stays until the worker thread in placeOrder2 ends, which destroys it
        // whether the request succeeded or failed.
        progressDialog.showDialog(PaymentMethodActivity.this, getString(R.string.loading));
        numMonth = _numMonth;
        // The constant 5 selects the DangBeipay order endpoint; the default branch, which chooses
        // by type, is reached only for values without a case.
        switch (5) {
            case 2:    // 小米TV
                payUrl = "http://tv.paysite.example/index.php/Api2/Mitvpay/index";
                break;
            case 3:    // 欢网
                payUrl = "http://tv.paysite.example/index.php/Api2/Huanpay/index";
                break;
            case 4:
                payUrl = "http://tv.paysite.example/index.php/Api2/DangBeiAlipay/index";
                break;
            case 5:    // 当贝
                payUrl = "http://tv.paysite.example/index.php/Api2/DangBeipay/index";
                break;
            case 6:        // 大麦TV
                payUrl = "http://tv.paysite.example/index.php/Api2/Damaipay/index";
                break;
            default:
                if (type == 1) {
                    payUrl = "http://tv.paysite.example/index.php/Api2/Wxpay/index";
                } else {
                    payUrl = "http://tv.paysite.example/index.php/Api2/Alipay/index";
                }
                break;
        }
        placeOrder2();
    }

    private void placeOrder2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A TreeMap keeps the parameters sorted by key, so they are always posted in
                    // the same order.
                    Map<String, String> map = new TreeMap<>();
                    map.put("companyid", "41");
                    map.put("channelid", "5");

                    // uid is sent only for a known user; the response can return one, which is
                    // then saved through Helper.setUserId.
                    if (Helper.getUserId() > -1) {
                        map.put("uid", "" + Helper.getUserId());
                    }
                    // A null moduleId is sent as the text null because of the string
                    // concatenation.
                    map.put("moduleid", "" + moduleId);
                    map.put("month", "" + numMonth);

                    // The call runs on this worker thread because network calls are not allowed on
                    // the main thread. A timeout leads to code -101 and a body that is not valid
                    // JSON leads to -102.
                    String response = SendHttpPostUtil.postBody(payUrl, map);

                    Message msg = new Message();
                    JSONObject object = new JSONObject(response);
                    // The server code becomes the message code, so 200 leads to startOrder, and
                    // any code the Handler does not list shows the msg text as a toast.
                    msg.what = object.getInt("code");
                    msg.obj = object.getString("msg");
                    // A months value from the server overrides the month count that is used later
                    // for the end date.
                    if (!object.isNull("months")) {
                        numMonth = object.getInt("months");
                    }
                    if (msg.what == 200) {
                        // The order fields are written before sendMessage, so the main thread sees
                        // them when it handles 200. With the constant 5 the response must hold
                        // order, Pname and Pprice, or getString throws and the user gets the data
                        // error toast.
                        switch (5) {
                            case 1:                      // 微信 支付宝
                                codeUrl = object.getString("codeurl");
                                out_trade_no = object.getString("out_trade_no");
                                if (!object.isNull("uid")) {
                                    Helper.setUserId(object.getInt("uid"));
                                }
                                break;
                            case 2:                  // 小米TV
                                out_trade_no = object.getString("cust_order_id");
                                order_fee = object.getLong("order_fee");
                                pay_time = object.getLong("pay_time");
                                productName = object.getString("productName");
                                MI_APP_ID = object.getLong("AppID");
                                if (!object.isNull("uid")) {
                                    Helper.setUserId(object.getInt("uid"));
                                }
                                break;
                            case 3:                   // 欢网
                                notify = object.getString("notify");
                                out_trade_no = object.getString("appSerialNo");
                                productCount = object.getInt("productCount");
                                productName = object.getString("productName");
                                order_fee = object.getInt("productPrice");
                                if (!object.isNull("uid")) {
                                    Helper.setUserId(object.getInt("uid"));
                                }
                                break;
                            case 4:
                            case 5:
                                out_trade_no = object.getString("order");
                                productName = object.getString("Pname");
                                db_order_fee = object.getDouble("Pprice");
                                if (!object.isNull("uid")) {
                                    Helper.setUserId(object.getInt("uid"));
                                }
                                break;
                            case 6:                         // 大麦TV
                                out_trade_no = object.getString("order");
                                productName = object.getString("Pname");
                                db_order_fee = object.getDouble("Pprice");
                                partnerKey = object.getString("DMKEY");
                                partnerId = object.getString("DMAPPID");
                                notify = object.getString("notify");
                                if (!object.isNull("uid")) {
                                    Helper.setUserId(object.getInt("uid"));
                                }
                                break;
                        }
                    }
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -101;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -102;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -101;
                    handler.sendMessage(msg);
                }
                // Reached on every path, after the result message has been queued.
                progressDialog.destroy();
            }
        }).start();
    }

    @Override
    protected void onPause() {
        onPause = true;
        super.onPause();
    }

    /**
     * Runs on the main thread and sorts codes from the worker threads and pay callbacks: -102 and
     * -101 are error toasts, 200 is a created order, 11 a confirmed payment, and -100 a request to
     * query the order again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -102:
                    showToast(getString(R.string.data_exception));
                    break;
                case -101:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case 200:
                    startOrder();
                    break;
                case 11:
                    isPay = true;
                    // After payment, a user whose stored phone is empty gets UpdatePhoneDialog
                    // instead of the success toast and the screen stays open; otherwise it closes
                    // with result 3.
                    if (Helper.getPhone().equals("")) {
                        UpdatePhoneDialog updatePhoneDialog = new UpdatePhoneDialog();
                        updatePhoneDialog.showUpdatePhoneDialog(PaymentMethodActivity.this, 2);
                    } else {
                        showToast(getString(R.string.pay_success));
                        finish();
                    }
                    break;
                // A -100 answer from searchOrder2 starts another query, so the order is checked
                // again until the server returns some other code.
                case -100:
                    searchOrder2();
                    break;
                default:
                    // Server messages that are missing or are the literal text null are not shown.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    private void startOrder() {
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.order_color));
        String serviveOrderTime = getIntent().getStringExtra("orderTime");
        // Recomputed because the server may have changed numMonth. Unlike initData, when
        // orderTimeType is not 1 the months are added to the current date instead of showing the
        // extra.
        endTime.setText(getString(R.string.order_end_time) + getString(R.string.colon) + (orderTimeType == 1 ? DateUtils.getTime(serviveOrderTime, 0, numMonth) : DateUtils.getTime(DateUtils.StringData(), 0, numMonth)));
        SpannableStringBuilder builder2 = new SpannableStringBuilder(endTime.getText().toString());
        builder2.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        endTime.setText(builder2);
        // With the constant 5 this always opens DangBeiPayActivity through dangBei.
        switch (5) {
            case 1:
                weChatOr();
                break;
            case 2:
                miTV_Pay();
                break;
            case 3:
                hWan();
                break;
            case 4:
                dangBei();
                break;
            case 5:
                dangBei();
                break;
            case 6:
                daMai();
                break;
        }
    }

    @Override
    public void finish() {
        // Result 3 tells the caller the payment was confirmed, and 2 that the screen closed
        // without a confirmation.
        if (isPay) {
            setResult(3);
        } else {
            setResult(2);
        }
        DataCleanManager.clearAllCache(this);
        // Dropping the queued messages keeps a late answer from a worker thread from showing
        // toasts or dialogs for a finished screen.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // finish runs first, and the key is then still passed on to the superclass handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void weChatOr() {
        orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
        // Checked because this can run from a handler message that arrives after the screen has
        // gone to the background.
        if (!onPause) {
            customDialog.showCustomDialog(PaymentMethodActivity.this, codeUrl, type, out_trade_no, price, discount);
        }
    }

    private void hWan() {
        orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
        // Started for a result, so onActivityResult runs when PayActivity closes.
        intent = new Intent(PaymentMethodActivity.this, PayActivity.class);
        intent.putExtra("productName", productName);
        intent.putExtra("productCount", "" + productCount);
        intent.putExtra("productPrice", "" + order_fee);
        intent.putExtra("appSerialNo", out_trade_no);
        intent.putExtra("appPayKey", "YOUR_HUAN_APP_PAY_KEY");
        intent.putExtra("noticeUrl", "http://tv.paysite.example/index.php/Api/Huanpay/notify");
        intent.putExtra("huan", 0);
        startActivityForResult(intent, 1);
    }

    private void daMai() {
        orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
        JSONObject appendAttr = new JSONObject();
        try {
            appendAttr.put("out_trade_no", out_trade_no);
            appendAttr.put("callback", notify);
            intent = new Intent();
            intent.setAction("com.hiveview.pay.cashpay");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("cashAmt", "" + db_order_fee);
            intent.putExtra("productName", productName);
            intent.putExtra("chargingName", "" + productName);
            intent.putExtra("chargingDuration", "" + pay_time);
            intent.putExtra("partnerId", "" + partnerId);
            intent.putExtra("packageName", PaymentMethodActivity.this.getPackageName());
            intent.putExtra("appendAttr", appendAttr.toString());

            // The signed fields go into a TreeMap, so MyUtils.putParams gets them in key order:
            // appendAttr, cashAmt, chargingDuration, partnerId.
            Map<String, String> map = new TreeMap<>();
            map.put("cashAmt", db_order_fee + "");
            map.put("chargingDuration", pay_time + "");
            map.put("partnerId", partnerId + "");
            map.put("appendAttr", appendAttr.toString());

            String sign = MyUtils.putParams(map);
            // partnerKey from the order response is appended to the joined parameters before
            // hashing, and the MD5 result is sent as token.
            sign += partnerKey;
            intent.putExtra("token", Md5Util.md5Encode(sign));

            // Request code 6; the reply comes back to onActivityResult as payCashResult JSON.
            startActivityForResult(intent, 6);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.dm_hint));
        }
    }

    private void dangBei() {
        orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
        intent = new Intent();
        intent.setClass(PaymentMethodActivity.this, DangBeiPayActivity.class);
        // Each value is joined to an empty string, so a null field is sent as the text null and
        // not left out. The order number goes in both PID and order.
        intent.putExtra("PID", "" + out_trade_no);
        intent.putExtra("Pname", "" + productName);
        intent.putExtra("Pprice", "" + db_order_fee);
        intent.putExtra("Pdesc", "" + content);
        intent.putExtra("Pchannel", "DB_znds_pay");
        intent.putExtra("order", "" + out_trade_no);
        intent.putExtra("extra", "");
        // Request code 0 is the one that the case 5 branch of onActivityResult checks.
        startActivityForResult(intent, 0);
    }

    private void miTV_Pay() {
        orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
        // onSuccess reports through code 11, so the success steps run on the main thread; onError
        // maps the listed codes to fixed messages and shows the SDK message for any other code.
        thirdPayProxy.createOrderAndPay(MI_APP_ID, out_trade_no, productName, order_fee, "" + content, "" + System.currentTimeMillis(), new PayCallback() {
            @Override
            public void onSuccess(PayOrder payOrder) {
                handler.sendEmptyMessage(11);
            }

            @Override
            public void onError(int code, String message) {
                //支付失败回调接口，如：支付过程中取消
                switch (code) {
                    case 40004:
                    case 50002:
                        showToast(getString(R.string.cancellation_payment));
                        break;
                    case 40108:
                        showToast(getString(R.string.invalid_client));
                        break;
                    case 41021:
                        showToast(getString(R.string.invalid_cp));
                        break;
                    default:
                        showToast(message);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The constant 5 selects the case 5 branch for every request code, and it acts only on
        // request code 0 with RESULT_OK.
        switch (5) {
            case 3:
            case 4:
                try {
                    searchOrder2();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:
                if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                    try {
                        // A null data or a null bundle throws inside the try and is only logged.
                        Bundle bundle = data.getExtras();
                        // back 1 means the pay screen reported success, which searchOrder2 then
                        // checks with the server using the order number returned here; 2 and 3
                        // only show a toast, and other values do nothing.
                        int back = bundle.getInt("back");
                        out_trade_no = bundle.getString("Out_trade_no");
                        switch (back) {
                            case 1:
                                // 支付成功
                                searchOrder2();
                                break;
                            case 2:
                                // 支付失败
                                showToast(getString(R.string.payment_failure));
                                break;
                            case 3:
                                //pid不正确
                                showToast(getString(R.string.pid_incorrect));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 6:
                try {
                    if (data != null) {
                        /**
                         * 返回支付回调信息
                         */
                        String json = data.getStringExtra("payCashResult");
                        JSONObject jsonObject = new JSONObject(json);

                        // Success needs code N000000 and a non-empty orderId; the query is then
                        // started and code 11 is posted at once, without waiting for its answer.
                        if (jsonObject.getString("code").equals("N000000")) {  // 支付成功
                            dm_orderId = jsonObject.getString("orderId");
                            if (!dm_orderId.equals("")) {
                                searchOrder2();
                                handler.sendEmptyMessage(11);
                            } else {
                                showToast(getString(R.string.payment_failure));
                            }
                        } else {                                                // 支付失败
                            showToast(getString(R.string.payment_failure));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void searchOrder2() {
        // With the constant 5 the DangBeipay query endpoint is used; a value without a case would
        // leave url at its last value.
        switch (5) {
            case 3:
                url = "http://tv.paysite.example/index.php/Api2/Huanpay/searchOrder";
                break;
            case 4:
                url = "http://tv.paysite.example/index.php/Api2/DangBeiAlipay/searchOrder";
                break;
            case 5:
                url = "http://tv.paysite.example/index.php/Api2/DangBeipay/searchOrder";
                break;
            case 6:
                url = "http://tv.paysite.example/index.php/Api2/Damaipay/searchOrder";
                break;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new TreeMap<>();
                    // uid is sent even when it is -1 or below, unlike in placeOrder2.
                    map.put("uid", "" + Helper.getUserId());
                    map.put("out_trade_no", out_trade_no);

                    String response = SendHttpPostUtil.postBody(url, map);

                    Message msg = new Message();
                    JSONObject object = new JSONObject(response);
                    msg.what = object.getInt("code");
                    msg.obj = object.getString("msg");

                    // A 200 answer becomes 11 so the Handler treats it as a confirmed payment; any
                    // other code goes to its own case or is shown as the server message.
                    if (msg.what == 200) {
                        msg.what = 11;
                    }
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -101;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -102;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -101;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
