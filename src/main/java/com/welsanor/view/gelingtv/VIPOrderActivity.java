/*
 * Membership purchase page that loads the package list and a promotional image on two worker
 * threads, then shows one package's price as yearly or monthly. Both threads send their result
 * codes to MyHandler. A code of 1 from the list request selects and prices a package, and 200 from
 * the image request loads the image. Errors show a toast, and a network failure closes the page.
 * Clicks and D-pad keys switch between yearly and monthly (payType) and open
 * PaymentMethodActivity. A success result from that page (3) is passed back to the caller before
 * this page finishes.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyOnClickListener;

import dialog.ProgressDialog;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.VipList;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

/***
 * 购买会员
 */
public class VIPOrderActivity extends BaseActivity implements Runnable {
    /**
     * Filled by getVIPOrderList on a worker thread. onDestroy sets it to null, and the worker
     * checks for that before it parses.
     */
    private List<VipList> vipOrders;
    private MyHandler handler;
    /**
     * Index into vipOrders of the package on screen. Every reader checks it against the list size
     * before calling get.
     */
    private int mPosition = 0;
    private int orderTimeType = 0, payType = 2;//orderTimeType：1原来是会员，有剩余时间，0原来不是会员或者会员已经到期；payType：1月，2年
    private TextView text_price, hint, price_hint;
    private RelativeLayout price_layout;
    /**
     * orderTime is the starting point handed to VipList.getTime when a payment is started.
     * serviceTime holds the server's "time" field from the list reply.
     */
    private String orderTime = "", starttime, endtime, imageUrl, serviceTime;
    private ImageView selected_bg, activity_image;
    private ProgressDialog progressDialog = new ProgressDialog();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Selecting a package by position always switches the display back to yearly pricing.
     * Positions at or past the list size are ignored.
     */
    MyOnClickListener clickListener = new MyOnClickListener() {
        @Override
        public void OnClick(View view, View view1, int position) {
            if (vipOrders != null && vipOrders.size() > position) {
                VipList vipOrder = vipOrders.get(position);
                mPosition = position;
                payType = 2;
                updatePrice(vipOrder);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_order_layout);
        findById();
        setListener(this);
        initData();

    }

    /**
     * Both requests start here on separate threads. Each calls progressDialog.destroy when it
     * ends, so the dialog shown once is closed by whichever request finishes first.
     */
    private void initData() {
        mPosition = 0;
        isSetPadding = false;
        vipOrders = new ArrayList<>();
        handler = new MyHandler(this);
        progressDialog.showDialog(VIPOrderActivity.this, getString(R.string.loading));
        new Thread(this).start();
        getActivity();

    }

    /**
     * Only the period button and the price panel are wired. onDestroy calls this with null to
     * detach them.
     */
    private void setListener(View.OnClickListener listener) {
        selected_bg.setOnClickListener(listener);
        price_layout.setOnClickListener(listener);

    }

    @Override
    protected void findById() {
        super.findById();
        selected_bg = (ImageView) findViewById(R.id.selected_bg);
        // The yearly image matches the default payType of 2.
        selected_bg.setImageBitmap(PhoneUtils.readBitMap(this, R.drawable.year));

        text_price = (TextView) findViewById(R.id.text_price);
        price_layout = (RelativeLayout) findViewById(R.id.price_layout_1);
        activity_image = (ImageView) findViewById(R.id.activity_image);
        price_hint = (TextView) findViewById(R.id.price_hint);
        hint = (TextView) findViewById(R.id.hint);
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first, then the payment intent is built for the current
        // package.
        super.onClick(v);
        VipList vipOrder = null;
        // The intent is built only when mPosition is valid. Otherwise vipOrder stays null and
        // startPlay does nothing.
        if (null != vipOrders && mPosition < vipOrders.size()) {
            vipOrder = vipOrders.get(mPosition);
            intent = new Intent(VIPOrderActivity.this, PaymentMethodActivity.class);
            intent.putExtra("moduleId", vipOrder.id);//套餐的id
            intent.putExtra("discount", vipOrder.discount);//折扣的折扣率；如0.95
            intent.putExtra("orderTimeType", orderTimeType);//订单数据：0 新增月份或者年份；1原来有剩余（继续累加）
        }
        if (v.getId() == R.id.back_layout) {
            finish();
        } else if (v.getId() == R.id.selected_bg) {//选择年或者月
            startPlay(vipOrder);
        } else if (v.getId() == R.id.price_layout_1) {//价钱
            // Tapping the price panel flips the period before paying. For example, a yearly
            // display (2) becomes monthly (1), and monthly extras are sent.
            if (payType == 2) {
                payType = 1;//原来是年，现在是月
            } else {
                payType = 2;//原来是月，现在是年
            }
            startPlay(vipOrder);
        }

    }

    /**
     * Adds the period, months, start time and price extras to the intent built in onClick, then
     * starts payment. It needs that intent to exist, which the non-null vipOrder guarantees.
     * Exceptions, including date parsing errors, are only logged.
     */
    private void startPlay(VipList vipOrder) {
        try {
            if (vipOrder != null) {
                if (payType == 2) {// 1:月的支付，2：年的支付
                    if (!orderTime.equals(serviceTime)) {//有时间
                        Date date1 = sdf.parse(VipList.getTime(orderTime, 1, 1));
                        if (MyUtils.belongCalendar(new Date(), date1)) {

                        }
                    }
                    // A yearly purchase sends 12 months, VipList.getTime(orderTime, 1, 1) and
                    // year_price.
                    intent.putExtra("numMonth", 12);//交易月分
                    intent.putExtra("orderTime", VipList.getTime(orderTime, 1, 1));//服务时间
                    intent.putExtra("price", vipOrder.year_price);//金额
                } else {
                    if (!orderTime.equals(serviceTime)) {//有时间

                    }
                    // A monthly purchase sends 1 month, VipList.getTime(orderTime, 0, 1) and
                    // moth_price.
                    intent.putExtra("numMonth", 1);
                    intent.putExtra("orderTime", VipList.getTime(orderTime, 0, 1));//服务时间
                    intent.putExtra("price", vipOrder.moth_price);
                }
                // Payment is started for a result with request code 2, and onActivityResult
                // watches for result code 3.
                PhoneUtils.startActivity(VIPOrderActivity.this, intent, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        setListener(null);
        // Pending messages are removed so that no reply touches views after destruction. MyHandler
        // also checks isDestroyed.
        handler.removeCallbacksAndMessages(null);
        if (vipOrders != null) {
            vipOrders.clear();
        }
        // After this, a list reply that is still in flight skips parsing, because getVIPOrderList
        // tests for null first.
        vipOrders = null;
        super.onDestroy();
    }

    private void getVIPOrderList() {

        try {
            Map<String, String> map = new TreeMap<>();
            // The uid parameter is sent only for a logged-in user, that is, when
            // Helper.getUserId() is greater than 0.
            if (0 < Helper.getUserId()) {
                map.put("uid", "" + Helper.getUserId());
            }
            map.put("companyid", "41");
            String result = SendHttpPostUtil.postBody("http://tv.service.example/index.php/Api2/Vip/viplist", map);

            Message message = new Message();
            JSONObject json = new JSONObject(result);
            message.what = json.getInt("code");
            message.obj = json.getString("msg");
            // A reply code of 200 is replaced by the list outcome: 1 when the list has items, -1
            // when it is empty, and -2 when parsing returns null. Any other server code is passed
            // on unchanged, and the handler shows its msg.
            if (message.what == 200) {
                serviceTime = json.getString("time");
                if (vipOrders != null) {
                    vipOrders = VipList.getListVip(json, vipOrders);
                    if (vipOrders == null) {
                        message.what = -2;//数据异常
                    } else if (vipOrders.size() > 0) {
                        message.what = 1;//可以用
                    } else {
                        message.what = -1;//无数据
                    }
                }
            }
            handler.sendMessage(message);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = -3;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = -2;
            handler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = -3;
            handler.sendMessage(message);
        }
        progressDialog.destroy();
    }

    /**
     * Selects the first package whose name equals the vip_all string. If none matches, no price is
     * shown and mPosition keeps its earlier value.
     */
    private void updateUi() {

        for (int i = 0; i < vipOrders.size(); i++) {
            VipList vipOrder = vipOrders.get(i);
            if (vipOrder.name.equals(getResources().getString(R.string.vip_all))) {
                mPosition = i;
                updatePrice(vipOrder);
                break;
            }
        }
    }

    private void updatePrice(VipList vipOrder) {

        String yuan = getString(R.string.yuan);

        // A logged-in user whose package time is not the "expired" string extends from that time
        // (orderTimeType 1). Otherwise the purchase starts from the server time (0). The "" +
        // prefix turns a null value into the text "null".
        if ((0 < Helper.getUserId()) && !getString(R.string.expired).equals(vipOrder.orderTime)) {
            orderTime = "" + vipOrder.orderTime;
            orderTimeType = 1;
        } else {
            orderTime = "" + serviceTime;
            orderTimeType = 0;
        }
        if (payType == 2) {//按年选择

            selected_bg.setImageResource(R.drawable.year);
            price_layout.setBackgroundResource(R.drawable.month1);

            // The price string is parsed and printed with two decimals. For example, a year_price
            // of "198" becomes "198.00 " followed by the currency string and the period suffix.
            String text = String.format("%.2f ", Double.valueOf(vipOrder.year_price)) + yuan + "/\u5e74";
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            // The large size covers all but the last three characters. For example, in a
            // 10-character text, characters 0–6 are enlarged and the three-character suffix keeps
            // the layout size.
            sp.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.x56), true), 0, text.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_price.setText(sp);
            price_hint.setText(String.format("%.2f ", Double.valueOf(vipOrder.moth_price)) + yuan + "/\u6708");
        } else {
            selected_bg.setImageResource(R.drawable.month);
            price_layout.setBackgroundResource(R.drawable.year1);

            String text = String.format("%.2f ", Double.valueOf(vipOrder.moth_price)) + yuan + "/\u6708";
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            sp.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.x56), true), 0, text.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_price.setText(sp);
            price_hint.setText(String.format("%.2f ", Double.valueOf(vipOrder.year_price)) + yuan + "/\u5e74");
        }
        hint.setText(vipOrder.content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN://向下按钮,有button， 选中包月或者包年
                // Down always moves focus to the period button.
                selected_bg.requestFocus();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT://向左
                // Left is consumed while focus is on the period button, so focus cannot leave it
                // to the left.
                if (null != getCurrentFocus() && getCurrentFocus().getId() == R.id.selected_bg) {
                    return b;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT://向右
                // Right on the period button flips yearly and monthly, reprices the current
                // package and keeps focus on the button.
                if (null != getCurrentFocus() && getCurrentFocus().getId() == R.id.selected_bg
                        && vipOrders != null && mPosition < vipOrders.size()) {
                    VipList vipOrder = vipOrders.get(mPosition);
                    if (payType == 2) {
                        payType = 1;
                    } else {
                        payType = 2;
                    }
                    updatePrice(vipOrder);
                    selected_bg.requestFocus();
                }
                break;
            default:
                break;
        }
        // Every path except the Left case above reports the key as not consumed.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 from the payment page marks the user as VIP, passes 3 back to this page's
        // caller and closes the page.
        if (resultCode == 3) {
            setResult(3);
            Helper.setVIP(true);
            finish();

        }
    }

    /**
     * Loads the promotional image data on its own thread. Code 200 with a starttime keeps 200, so
     * the handler loads imageUrl.
     */
    private void getActivity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new TreeMap<>();
                    map.put("channelid", "5");
                    map.put("companyid", "41");
                    String result = SendHttpPostUtil.postBody("http://tv.service.example/index.php/Api2/Vip/getActivityImg", map);

                    Message message = new Message();
                    JSONObject json = new JSONObject(result);
                    message.what = json.getInt("code");
                    message.obj = json.getString("msg");
                    if (message.what == 200) {

                        if (!json.isNull("starttime")) {
                            starttime = json.getString("starttime");
                            endtime = json.getString("endtime");
                            imageUrl = json.getString("fileurl");
                        } else {//无数据显示原来的图片
                            // A successful reply without a starttime is sent as 2. It still
                            // carries msg, which the handler's default branch shows.
                            message.what = 2;
                        }

                    }
                    handler.sendMessage(message);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    // Code 2 without msg reaches the handler's default branch and shows nothing,
                    // so the original image stays.
                    message.what = 2;//图片请求失败，显示原来的图片
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    // A malformed image reply gives the same data-error toast as a malformed list
                    // reply.
                    message.what = -2;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;//图片请求失败，显示原来的图片
                    handler.sendMessage(message);
                }
                progressDialog.destroy();
            }
        }).start();
    }

    @Override
    public void run() {
        getVIPOrderList();
    }

    private static class MyHandler extends Handler {
        WeakReference<VIPOrderActivity> mActivity;

        MyHandler(VIPOrderActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            final VIPOrderActivity activity = mActivity.get();
            // Replies that arrive after the page is destroyed are dropped. Otherwise they would
            // touch released views.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            switch (message.what) {
                case 1:
                    activity.updateUi();
                    break;
                case -1:
                    activity.showToast(activity.getString(R.string.no_data));
                    break;
                case -2:
                    activity.showToast(activity.getString(R.string.data_exception));
                    break;
                case -3:
                    activity.showToast(activity.getString(R.string.network_anomaly));
                    // A network failure on either request closes the page after the toast.
                    activity.finish();
                    break;
                case 200:
                    // Code 200 reaches this point only as the image reply, with imageUrl already
                    // set by the worker.
                    PicassoUtils.updateImage(activity, activity.imageUrl, activity.activity_image, 0, 0, 0);
                    break;
                default:
                    // The server's msg is shown unless it is absent or is the literal text "null".
                    if (null != message.obj && !"null".equals(message.obj)) {
                        activity.showToast("" + message.obj);
                    }
            }
        }
    }
}
