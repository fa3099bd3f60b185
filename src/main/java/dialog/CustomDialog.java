/*
 * Shows a payment QR-code dialog for one order and polls the server for that order's status until
 * it is paid or the dialog closes. showCustomDialog builds the dialog once, stores the order
 * number and type, then starts a Timer that posts message 10 to the main-thread handler every 3
 * seconds. The handler calls searchOrder2, whose worker thread posts the server's result code back
 * to the same handler. On success the handler shows a toast, calls isPay() on the activity and
 * calls destroy(), which stops the timer, drops pending messages and dismisses the dialog. The
 * startTime flag is read on the timer thread and decides whether a tick reaches the handler.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsanor.view.gelingtv.PaymentMethodActivity;
import com.welsanor.view.gelingtv.R;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

import widget.CircleImageView;

public class CustomDialog {

    /**
     * Non-null only while the dialog is up. destroy() sets it to null, so the next
     * showCustomDialog builds a fresh dialog.
     */
    public Dialog dialog_2;
    private ImageView qr_code;
    private TextView priceText;
    private LinearLayout parent_layout;
    private PaymentMethodActivity paymentMethodActivity;
    /**
     * 1 selects the green-styled wallet, its icon and its query endpoint. Any other value selects
     * the blue-styled one.
     */
    private int type;
    /**
     * Order number sent with every status query. It is replaced on each showCustomDialog call.
     */
    private String out_trade_no;
    /**
     * Query endpoint, chosen in searchOrder2 from type before each request.
     */
    private String url;
    /**
     * Written on the main thread and read by the timer task. When false, a tick clears the
     * handler's queue instead of posting a query.
     */
    private boolean startTime = false;
    Timer timer = null;
    TimerTask task = null;

    /**
     * The layout, price text, icon and QR image are set only when the dialog is built. A repeat
     * call while it is open keeps them and only changes the order, the type and the polling.
     */
    public void showCustomDialog(final PaymentMethodActivity context, String url, int type,String out_trade_no,double price,double discount) {

        //根据id在布局中找到控件对象
        this.paymentMethodActivity = context;

        this.out_trade_no = out_trade_no;
        this.type = type;

        // Clearing the flag stops any running timer from posting queries. startTimer() below starts
        // a new one, so a call while the dialog is open replaces the order number and type and
        // polls for the new order.
        startTime = false;

        if (dialog_2 == null) {
            dialog_2 = new Dialog(context, R.style.progress_dialog);
            dialog_2.setContentView(R.layout.cuatom_dialog);
            dialog_2.setCancelable(true);
            // Touching outside does not close it. The back key and a click on parent_layout both
            // go through destroy(), so the timer stops along with the dialog.
            dialog_2.setCanceledOnTouchOutside(false);
            dialog_2.getWindow().setBackgroundDrawableResource(R.color.translucent);

            CircleImageView pay_icon = (CircleImageView) dialog_2.findViewById(R.id.pay_icon);

            TextView hint = (TextView) dialog_2.findViewById(R.id.hint);

            priceText = (TextView) dialog_2.findViewById(R.id.price);

            RelativeLayout qr_code_layout = (RelativeLayout) dialog_2.findViewById(R.id.qr_code_layout);

            // The price is shown with two decimals followed by a space, for example 12.5 gives
            // "12.50 " between the label and the unit string.
            String text = paymentMethodActivity.getString(R.string.amount_payable)+"："+String.format("%.2f ",price)+paymentMethodActivity.getString(R.string.yuan);

            priceText.setText(text);

            if (type==1){
                pay_icon.setImageResource(R.mipmap.weixin_ico);
                hint.setText(context.getString(R.string.we_chat_wallet));
                qr_code_layout.setBackgroundResource(R.drawable.btn_corners_green);
            }else {
                pay_icon.setImageResource(R.mipmap.ico_zhifubao);
                hint.setText(context.getString(R.string.alipay_wallet));
                qr_code_layout.setBackgroundResource(R.drawable.btn_corners_blue);
            }

            qr_code = (ImageView) dialog_2.findViewById(R.id.qr_code);
            // Loads the QR image from url into qr_code through the project's Picasso helper.
            PicassoUtils.updateImage(context,url,qr_code, 0, 154, 0);

            parent_layout = (LinearLayout) dialog_2.findViewById(R.id.parent_layout);
            parent_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    destroy();
                }
            });
            dialog_2.show();
            dialog_2.setOnKeyListener(new DialogInterface.OnKeyListener(){
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
                {
                    switch (keyCode){
                        //如果按返回键
                        case KeyEvent.KEYCODE_BACK:
                            destroy();
                            break;
                    }
                    // Returning false leaves the key to the dialog's default handling. destroy()
                    // has already dismissed and released it by then.
                    return false;
                }
            });
        }
        // Runs on every call, including reuse, so polling restarts with a fresh 3-second first
        // delay.
        startTimer();
    }
    /**
     * A second call finds dialog_2 null and does nothing. The timer is stopped before the handler
     * queue is cleared, so already queued query ticks are discarded.
     */
    public void destroy() {
        if (dialog_2 != null) {
            stopTimer();
            if (handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
            dialog_2.dismiss();
            dialog_2 = null;
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, normally
     * the main thread, so UI work and searchOrder2 run there. Values -3, -2, 3, 4 and 5 are
     * ignored, so polling just continues.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1://成功

                    showToast(paymentMethodActivity.getString(R.string.pay_success));

                    if (paymentMethodActivity != null){
                        paymentMethodActivity.isPay();
                    }
                    destroy();
                    break;
                case -3://系统超时
                case -2://解析异常
                case 3:
                case 5:
                case 4:

                    break;
                case 10://查询订单
                    searchOrder2();
                    break;
                default:
                    // msg.obj + "" turns a null obj into the text "null".
                    showToast(msg.obj+"");
                    break;
            }
        }
    };
    /**
     * The network call runs on a new thread because it cannot run on the main thread. Its result
     * returns through handler. Each tick starts its own thread, so a slow reply can overlap later
     * queries.
     */
    private void searchOrder2() {

        if (type==1){
            url = "https://payment.example/index.php/Api2/Wxpay/searchOrder";
        }else {
            url = "https://payment.example/index.php/Api2/Alipay/searchOrder";
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg;
                try {

                    // TreeMap keeps the posted parameters ordered by key.
                    Map<String, String> map = new TreeMap<>();
                    map.put("uid",Helper.getUserId()+"");
                    map.put("out_trade_no", out_trade_no);

                    String vlue = SendHttpPostUtil.postBody(url, map);
                    msg = new Message();
                    //解析回来的数据
                    JSONObject jsonobject = new JSONObject(vlue);

                    // getInt and getString throw JSONException when the field is missing, and that
                    // case is reported as -2.
                    msg.what = jsonobject.getInt("code");
                    msg.obj = jsonobject.getString("msg");

                    // Server code 200 becomes 1, meaning success. Codes 10001, 10003 and 10005
                    // become 3, 4 and 5, which the handler ignores. Any other code keeps its value
                    // and reaches the toast branch. For example, code 200 makes the handler toast
                    // the success string, call isPay() and close the dialog.
                    if (msg.what==200){
                        msg.what = 1;
                    }else if (msg.what==10001){
                        msg.what = 3;
                    }else if (msg.what==10003){
                        msg.what = 4;
                    }else if (msg.what==10005){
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
                }catch (Exception e){
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 3 秒钟执行一次
    private void startTimer() {

        // stopTimer() cancels any earlier Timer and clears task, so both null checks below pass
        // and a new Timer and task are always created. A cancelled TimerTask cannot be scheduled
        // again, which is why task is rebuilt.
        stopTimer();

        if (timer == null) {
            timer = new Timer();
            // Set before scheduling so the first tick, 3000 ms later, already posts a query.
            startTime = true;
            if (task == null) {
                task = new TimerTask() {

                    @Override
                    public void run() {

                        if (startTime) {
                            if (handler != null) {
                                handler.sendEmptyMessage(10);
                            }
                        } else if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                };
            }
            // The first run comes after 3000 ms and later runs every 3000 ms, all on the Timer's
            // own thread.
            timer.schedule(task, 3000, 3000);
        }
    }

    // 停止后台定时器操作
    private void stopTimer() {

        // Cleared first, so a tick that reads the flag afterwards clears the handler queue instead
        // of posting a query.
        startTime = false;

        if (timer != null) {
            // cancel() drops the scheduled task and lets the timer thread end. The field is set to
            // null so startTimer() builds a new Timer.
            timer.cancel();
            timer = null;

            if (task != null) {
                // 将原任务从队列中移除
                task.cancel();
                task = null;
            }
        }
    }

    /**
     * Uses the activity as the context, so showCustomDialog must have run first to set
     * paymentMethodActivity.
     */
    public void showToast(String toast){
        Toast.makeText(paymentMethodActivity, toast,Toast.LENGTH_SHORT).show();
    }
}
