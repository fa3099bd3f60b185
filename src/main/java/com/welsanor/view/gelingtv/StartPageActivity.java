/*
 * Splash screen that asks the server once, on a worker thread, whether a time-limited animated
 * image should be shown, then passes control to the main screen or to the membership page. The
 * reply code is posted to MyHandler, so all view work and navigation happen on the main thread.
 * Code 0 shows an image; OK/Enter opens the membership page; Back, a failed request or any other
 * code opens the main screen. The orderShown flag makes the handler ignore navigation messages
 * while the membership page is open, and finish() drops anything still queued.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import dialog.ProgressDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import utils.MyUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

import widget.gif.AlxGifHelper;

/***
 * 启动页
 */
public class StartPageActivity extends BaseActivity implements Runnable {
    private GifImageView gifView;
    private ProgressDialog progressDialog = new ProgressDialog();

    private MyHandler  handler;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String imageURL;
    /**
     * Parsed with sdf from the reply's start and end fields, and set only when the reply code is
     * 0. The worker thread writes them before it sends the code-0 message, so showView always sees
     * them.
     */
    private Date beginTime, endTime;
    /** The membership page is open over the splash until its result comes back. */
    private boolean orderShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page_activity);
        findById();
    }

    @Override
    protected void findById() {
        super.findById();
        // The handler must exist before the worker starts, because cardLoading posts its result to
        // it.
        handler = new MyHandler(this);
        gifView = findViewById(R.id.gifView);
        // The bundled loading animation stays on screen until the reply's message arrives.
        gifView.setImageResource(R.drawable.loading1);
        new Thread(this).start();
    }
    /**
     * Finishing here also clears the handler queue through the finish override, so a second
     * message 2 cannot launch the main screen twice.
     */
    private void startMain() {
        intent = new Intent(this, InfantIntelligenceActivity.class);
        PhoneUtils.startActivity(StartPageActivity.this, intent);
        finish();
    }


    private void startVIPOrder() {
        intent = new Intent(this, VIPOrderActivity.class);
        // The membership page is started for a result with request code 1, and onActivityResult
        // picks up its outcome.
        PhoneUtils.startActivity(StartPageActivity.this, intent, 1);//显示会员列表
        orderShown = true;
    }


    @Override
    public void finish() {
        // Pending messages are dropped, so a reply that arrives after finishing triggers no
        // navigation.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    private void showView() {
        // The server image is shown only when MyUtils.belongCalendar accepts the current time
        // against the stored range. Otherwise the bundled raw animation replaces the loading one,
        // and a failure to open it is only logged.
        boolean b = MyUtils.belongCalendar(new Date(), beginTime, endTime);
        if (b) {
            AlxGifHelper.displayImage(imageURL, gifView);
        } else {
            try {
                GifDrawable gifDrawable = new GifDrawable(getResources(), R.raw.start_page);
                gifView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared whatever the result. Only result code 7 moves on to the main screen,
        // so any other result leaves the splash waiting for a key.
        orderShown = false;
        switch (resultCode) {
            case 7://页面隐身
                handler.sendEmptyMessage(2);//页面隐身
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;

        switch (keyCode) {
            // OK/Enter posts message 1 and consumes the key.
            case KeyEvent.KEYCODE_DPAD_CENTER://确定
            case KeyEvent.KEYCODE_ENTER://确定
                handler.sendEmptyMessage(1);//点击Gif图片 跳转开通会员页面
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back posts message 2 and then falls into default, so the key is reported as not
                // handled.
                handler.sendEmptyMessage(2);//页面隐身
            default:
                b = false;
        }
        return b;
    }

    @Override
    public void run() {
        cardLoading();

    }

    private static class MyHandler extends Handler {
        private WeakReference<StartPageActivity> mActivity;

        MyHandler(StartPageActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final StartPageActivity activity = mActivity.get();
            // A late reply opens nothing once the splash is gone or finished, or while the membership page is open over it.
            if (activity == null || activity.isFinishing() || (activity.orderShown && msg.what != 0)) {
                return;
            }
            // Message codes: 0 shows the image, 1 opens the membership page and 2 opens the main
            // screen. Every other code is re-posted as 2. For example, a server code of -1, a bad
            // JSON reply (-2) or a network failure (-3) all end in startMain.
            switch (msg.what) {
                case 0:
                    activity.showView();
                    break;
                case 1://点击Gif图片 跳转开通会员页面
                    activity.startVIPOrder();
                    break;
                case 2://页面隐身或者页面轮播 启动主界面
                    activity.startMain();
                    break;
                default:
                    activity.handler.sendEmptyMessage(2);//页面隐身
            }
        }
    }

    /**
     * Runs on the worker thread started in findById and must not touch views. It only fills fields
     * and sends one message, whatever the outcome.
     */
    private void cardLoading() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("proid", "41");
            String result = SendHttpPostUtil.postBody("http://tv.service.example/index.php/Api2/Card/Loading", map);
            JSONObject json = new JSONObject(result);
            Message message = handler.obtainMessage();
            // The server's code becomes the message code unchanged, so any value other than 0, 1
            // or 2 falls to the handler's default branch.
            message.what = json.getInt("code");
            message.obj = json.getString("msg");
            if (message.what == 0) {
                //0 需要显示图片， -1和其他 不需要显示

                imageURL = json.getString("image");
                beginTime = sdf.parse(json.getString("start"));
                endTime = sdf.parse(json.getString("end"));
            }
            handler.sendMessage(message);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            message.what = -3;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            message.what = -2;
            handler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            message.what = -3;
            handler.sendMessage(message);
        }
        progressDialog.destroy();
    }
}
