/*
 * Shows an order summary with a payment QR code for one of two payment types, then polls the
 * server until the order is paid. initData requests an order for the default type 1 on a
 * background thread. A 200 reply fills the matching PayModel, draws its codeUrl into that type's
 * ImageView and starts a Timer whose 3-second ticks post message 10; each tick launches a
 * searchOrder2 query. A query reply mapped to 1 stops the timer and posts 11, which sets isPay and
 * either finishes or opens an UpdatePhoneDialog when Helper's phone is empty. type is shared by
 * the UI, the request threads and the handler, and finish reports 3 when paid and 2 otherwise.
 */
package com.welsanor.view.gelingtv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.ProgressDialog;
import dialog.UpdatePhoneDialog;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import model.PayModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DateUtils;
import utils.Helper;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

public class MyPaymentActivity extends BaseActivity {
    private TextView orderId, price_hint;
    private TextView orderTime, startTime, pay_hint, endTime;
    private TextView wechat_txt, alipay_txt;
    private RelativeLayout pay_parent;
    private ImageView qr_wechat_code;
    private ImageView qr_alipay_code;
    private MyHandler handler;
    private String moduleId;
    private int numMonth;
    /**
     * 1 selects the weChat model and the Wxpay request paths, 2 selects alipay. DPAD up/down or a
     * click changes it; placeOrder, searchOrder2 and MyHandler read it.
     */
    private int type = 1;
    private String url = null, payUrl = "";
    /**
     * Created at once because the first order is always type 1. alipay stays null until the first
     * switch to type 2, and that null check decides whether to place the second order.
     */
    private PayModel weChat = new PayModel();
    /**
     * Set by message 11; finish uses it to choose result 3 or 2.
     */
    public boolean isPay = false;//记录是否支付成功
    Timer timer = null;
    TimerTask task = null;
    /**
     * Cleared by stopTimer. A tick that finds it false empties the handler's queue instead of
     * posting 10.
     */
    private boolean startTimer = false;
    private PayModel alipay;
    private ProgressDialog progressDialog = new ProgressDialog();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_payment_activity);
        findById();
        setListener();
        initData();
    }

    private void setListener() {
        alipay_txt.setOnClickListener(this);
        wechat_txt.setOnClickListener(this);
    }


    private void initData() {
        moduleId = getIntent().getStringExtra("moduleId");
        numMonth = getIntent().getIntExtra("numMonth", -1);
        // A missing price extra defaults to 0 and is shown as "0.00 ".
        double price = getIntent().getDoubleExtra("price", 0);
        handler = new MyHandler(this);
        // The order request runs on its own thread, so the labels below are filled in while it is
        // pending.
        placeOrder(numMonth);
        //设置支付信息
        orderTime.setText(getString(R.string.price) + getString(R.string.colon) + String.format("%.2f ", price));
        // The builder wraps the plain text and adds no spans, so the shown text equals the plain
        // string; price_hint gets the same text.
        SpannableStringBuilder style = new SpannableStringBuilder(orderTime.getText().toString());
        orderTime.setText(style);

        price_hint.setText(orderTime.getText().toString());
        price_hint.setText(style);

        startTime.setText(getString(R.string.create_order_time) + getString(R.string.colon) + DateUtils.StringData());
        style = new SpannableStringBuilder(startTime.getText().toString());
        startTime.setText(style);

        endTime.setText(getString(R.string.order_end_time) + getString(R.string.colon) +
                DateUtils.getTime(DateUtils.StringData(), 0, numMonth));
        style = new SpannableStringBuilder(endTime.getText().toString());
        endTime.setText(style);

    }

    protected void findById() {
        super.findById();
        pay_parent = (RelativeLayout) findViewById(R.id.pay_parent);
        qr_wechat_code = (ImageView) findViewById(R.id.qr_wechat_code);
        qr_alipay_code = (ImageView) findViewById(R.id.qr_alipay_code);
        orderId = (TextView) findViewById(R.id.orderId);
        orderTime = (TextView) findViewById(R.id.orderTime);
        startTime = (TextView) findViewById(R.id.startTime);
        price_hint = (TextView) findViewById(R.id.price_hint);
        pay_hint = (TextView) findViewById(R.id.pay_hint);
        endTime = (TextView) findViewById(R.id.endTime);
        wechat_txt = (TextView) findViewById(R.id.wechat_txt);
        alipay_txt = (TextView) findViewById(R.id.alipay_txt);
    }

    /**
     * A key acts only when it changes type. Up from 2 reuses the existing weChat order without a
     * new request; down from 1 places an order only the first time. The key is always passed to
     * super, so other keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (type == 2) {//支付宝
                    type = 1;
                    pay_parent.setBackgroundResource(R.drawable.we_chat);
                    qr_wechat_code.setVisibility(View.VISIBLE);
                    pay_hint.setText(getResources().getString(R.string.sweep_code));
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (type == 1) {
                    pay_parent.setBackgroundResource(R.drawable.alipay);
                    qr_alipay_code.setVisibility(View.VISIBLE);
                    pay_hint.setText(getResources().getString(R.string.sweep_code_al));
                    type = 2;
                    if (null == alipay) {
                        alipay = new PayModel();
                        placeOrder(numMonth);
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Mirrors onKeyDown: alipay_txt acts like DPAD down and wechat_txt like DPAD up, except that
     * wechat_txt applies even when type is already 1.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.alipay_txt) {
            pay_parent.setBackgroundResource(R.drawable.alipay);
            qr_alipay_code.setVisibility(View.VISIBLE);
            pay_hint.setText(getResources().getString(R.string.sweep_code_al));
            type = 2;
            if (null == alipay) {
                alipay = new PayModel();
                placeOrder(numMonth);
            }

        } else if (v.getId() == R.id.wechat_txt) {
            type = 1;
            pay_parent.setBackgroundResource(R.drawable.we_chat);
            qr_wechat_code.setVisibility(View.VISIBLE);
            pay_hint.setText(getResources().getString(R.string.sweep_code));
        }
    }

    /**
     * The URL is chosen from type at call time. The worker reads type again when the reply arrives
     * to decide which PayModel receives codeurl, out_trade_no and title.
     */
    private void placeOrder(int _numMonth) {
        progressDialog.showDialog(this, getString(R.string.loading));
        numMonth = _numMonth;
        if (type == 1) {
            payUrl = "http://tv.example/index.php/Api2/Wxpay/index";
        } else {
            payUrl = "http://tv.example/index.php/Api2/Alipay/index";
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, String> map = new TreeMap<>();
                    map.put("companyid", "41");
                    map.put("channelid", "5");
                    // uid is sent only when Helper holds 0 or more.
                    if (Helper.getUserId() > -1) {
                        map.put("uid", Helper.getUserId() + "");
                    }
                    map.put("moduleid", moduleId + "");
                    map.put("month", numMonth + "");
                    //向服务端请求支付信息
                    String response = SendHttpPostUtil.postBody(payUrl, map);
                    Message msg = new Message();
                    JSONObject object = new JSONObject(response);
                    // Both code and msg are required; a missing one gives -102.
                    msg.what = object.getInt("code");//返回状态
                    msg.obj = object.getString("msg");
                    if (msg.what == 200) {
                        switch (type) {
                            case 1:
                                weChat.codeUrl = object.getString("codeurl");
                                weChat.out_trade_no = object.getString("out_trade_no");
                                weChat.content = object.getString("title");
                                weChat.payType = 1;
                                break;
                            case 2:
                                alipay.codeUrl = object.getString("codeurl");
                                alipay.out_trade_no = object.getString("out_trade_no");
                                alipay.content = object.getString("title");
                                alipay.payType = 2;
                                break;
                        }
                    }
                    // A uid returned by the server overwrites the stored one, so later
                    // searchOrder2 calls send it.
                    if (!object.isNull("uid")) {
                        Helper.setUserId(object.getInt("uid"));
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
                // No catch rethrows, so this runs after the message has been sent on every path.
                progressDialog.destroy();
            }
        }).start();

    }

    /**
     * 查询订单状态
     */
    private void searchOrder2() {
        // Picks the query URL from the current type and sends that type's out_trade_no with the
        // stored uid.
        if (type == 1) {
            url = "http://tv.example/index.php/Api2/Wxpay/searchOrder";
        } else {
            url = "http://tv.example/index.php/Api2/Alipay/searchOrder";
        }
        new Thread(new Runnable() {
            public void run() {
                Message msg;
                try {
                    Map<String, String> map = new TreeMap<>();
                    map.put("uid", Helper.getUserId() + "");
                    if (type == 1) {
                        map.put("out_trade_no", weChat.out_trade_no);
                    } else {
                        map.put("out_trade_no", alipay.out_trade_no);
                    }
                    String response = SendHttpPostUtil.postBody(url, map);//查询返回json数据
                    msg = new Message();
                    JSONObject object = new JSONObject(response);
                    msg.what = object.getInt("code");//返回状态
                    msg.obj = object.getString("msg");
                    // Server codes are remapped: 200 to 1 (paid), 10001 to 3, 10003 to 4, 10005 to
                    // 5. Any other code passes through unchanged; for example, 10002 reaches the
                    // default branch and its msg is shown. Because 200 is always remapped, a 200
                    // in the handler comes only from placeOrder.
                    if (msg.what == 200) {//成功支付
                        msg.what = 1;
                    } else if (msg.what == 10001) {//失败
                        msg.what = 3;
                    } else if (msg.what == 10003) {//已关闭
                        msg.what = 4;
                    } else if (msg.what == 10005) {//未支付
                        msg.what = 5;
                    }
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The flag is cleared first, so a tick already running clears the queue instead of posting 10.
     * The task is cancelled only when a timer existed. Repeated calls are harmless.
     */
    private void stopTimer() {
        startTimer = false;
        if (null != timer) {
            timer.cancel();
            timer = null;
            if (null != task) {
                task.cancel();
                task = null;
            }
        }
    }

    /**
     * Calls stopTimer first, so a second 200 reply, such as the type 2 order after the type 1
     * order, still leaves only one polling timer. The first tick comes after 3000 ms and then
     * every 3000 ms. Message 10 is posted from the Timer thread, and searchOrder2 then runs on the
     * handler's thread and starts its own worker.
     */
    private void startTimer() {
        stopTimer();
        if (null == timer) {
            timer = new Timer();
            startTimer = true;
            if (null == task) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (startTimer) {
                            if (null != handler) {
                                handler.sendEmptyMessage(10);
                            }
                        } else {
                            if (null != handler) {
                                handler.removeCallbacksAndMessages(null);
                            }
                        }
                    }
                };
            }
            timer.schedule(task, 3000, 3000);
        }
    }

    /**
     * Stops polling and drops queued messages so no query or phone dialog runs after closing.
     */
    @Override
    public void finish() {
        stopTimer();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (isPay) {
            setResult(3);
        } else {
            setResult(2);
        }
        super.finish();
    }

    /**
     * Holds the activity through a WeakReference and drops messages once it is gone. It is built
     * in initData on the main thread, so it handles messages there.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MyPaymentActivity> mActivity;

        MyHandler(MyPaymentActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyPaymentActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case -3:
                    case -2:
                        break;
                    // The reply to placeOrder. Polling starts before the order number and QR image
                    // for the current type are shown.
                    case 200://服务端返回二维码
                        activity.startTimer();//开启定时器
                        //显示订单号和二维码，支持微信、支付宝
                        String tex = activity.getString(R.string.order_no) + activity.getString(R.string.colon);
                        tex += (activity.type == 1 ? activity.weChat.out_trade_no : activity.alipay.out_trade_no);
                        activity.orderId.setText(tex);
                        if (activity.type == 1) {//微信支付
                            PicassoUtils.updateImage(activity, activity.weChat.codeUrl, activity.qr_wechat_code, 0, 0, 0);
                        } else {
                            PicassoUtils.updateImage(activity, activity.alipay.codeUrl, activity.qr_alipay_code, 0, 0, 0);
                        }
                        break;
                    // Posts 11 rather than acting directly, so the phone check runs as its own
                    // message after the timer is stopped.
                    case 1://付款成功
                        activity.stopTimer();
                        activity.showToast(activity.getString(R.string.pay_success));
                        // 支付成功判断用户是否绑定了手机号
                        activity.handler.sendEmptyMessage(11);
                        break;
                    case 3://失败
                    case 4://订单已关闭
                    // These states are ignored and the timer keeps running, so the next tick
                    // queries again.
                    case 5://未支付
                        break;
                    case 10://定时查询订单
                        activity.searchOrder2();
                        break;
                    case 11://判断用户是否绑定了手机号
                        // isPay is set before the phone check, so either path reports result 3
                        // when finishing. With an empty phone the activity stays open behind a
                        // dialog created with argument 2, and only once.
                        activity.isPay = true;
                        if (Helper.getPhone().equals("")) {
                            if (activity.updatePhoneDialog == null) {
                                activity.updatePhoneDialog = new UpdatePhoneDialog();
                                activity.updatePhoneDialog.showUpdatePhoneDialog(activity, 2);
                            }
                        } else {
                            activity.showToast(activity.getString(R.string.pay_success));
                            activity.finish();
                        }
                        break;
                    // Reached by -101, -102 and query codes that were not remapped; shows msg.obj
                    // as text.
                    default:
                        activity.showToast(msg.obj + "");
                        break;
                }
            }
        }
    }

    /**
     * Null until message 11 finds an empty phone; once set, it prevents a second dialog.
     */
    private UpdatePhoneDialog updatePhoneDialog;
}
