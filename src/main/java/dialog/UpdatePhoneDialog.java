/*
 * Shows a dialog that either changes the stored phone number (viewType 1) or adds one (any other
 * viewType), first asking the server for a verification code and then submitting the change.
 * showUpdatePhoneDialog inflates one of two layouts and sends every click to onClick. The code and
 * confirm buttons set runType and start a new thread on this object, whose run() calls sendCode or
 * updatePhone. Those methods post a Message to handler, which shows toasts, starts the timer or
 * closes the dialog. sendCode must succeed before confirm can pass, because it stores
 * validationCode and codeid, which confirm and updatePhone read.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsanor.view.gelingtv.PaymentMethodActivity;
import com.welsanor.view.gelingtv.R;

import config.ConfigInfo;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.KeybordS;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

import widget.TimeCount;

public class UpdatePhoneDialog implements View.OnClickListener, Runnable {
    private EditText new_phone_number;
    private EditText verification_Code_hnt;
    private TextView phone_number;
    private TextView get_validation_code;
    private TextView confirm;
    private TextView cancel;
    private LinearLayout parent_layout;
    private Context mContext;
    public  Dialog dialog;
    /**
     * Picks the request run() performs: 1 for sendCode, 2 for updatePhone. It is written on the UI
     * thread just before each worker thread starts.
     */
    private int runType = 1;
    private TimeCount time;
    /**
     * validationCode and codeid are set by sendCode on a worker thread and stay null until a code
     * has been received.
     */
    private String enteredCode, newPhone, validationCode, codeid;
    /**
     * 1 takes the new number from new_phone_number and the code target from Helper; any other
     * value uses the phone_number field for both.
     */
    private int viewType = 1;

    /**
     * Must run before any other method, since it sets mContext and the views that onClick,
     * showToast and handler use. Each call builds a new Dialog and TimeCount.
     */
    public void showUpdatePhoneDialog(Context context, int viewType) {
        this.mContext = context;
        this.viewType = viewType;
        dialog = new Dialog(context, R.style.progress_dialog);
        if (viewType == 1) {
            dialog.setContentView(R.layout.update_phone_dialog);
            new_phone_number = (EditText) dialog.findViewById(R.id.new_phone_number);
            // new_phone_number exists only in the update layout, so it is looked up and wired only
            // for viewType 1 and stays null otherwise.
            new_phone_number.setOnClickListener(this);
        } else {
            dialog.setContentView(R.layout.add_phone_dialog);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        phone_number = (TextView) dialog.findViewById(R.id.phone_number);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent);
        confirm = (TextView) dialog.findViewById(R.id.confirm);
        cancel = (TextView) dialog.findViewById(R.id.cancel);
        verification_Code_hnt = (EditText) dialog.findViewById(R.id.verification_Code_hnt);
        get_validation_code = (TextView) dialog.findViewById(R.id.get_validation_code);
        // Built with 60000, 1000 and the code button; handler starts it after a code has been
        // sent.
        time = new TimeCount(60000, 1000, get_validation_code);

        if (viewType == 1) {
            // In update mode this field only shows the stored number as a hint; the code request
            // uses Helper.getPhone() instead.
            phone_number.setHint(mContext.getString(R.string.old_phone) + "：" + Helper.getPhone());
            verification_Code_hnt.requestFocus();
        } else {
            phone_number.requestFocus();
        }
        // A tap on parent_layout only dismisses the dialog; unlike cancel, it never finishes the
        // host activity.
        parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
        verification_Code_hnt.setOnClickListener(this);
        get_validation_code.setOnClickListener(this);
        parent_layout.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialog.show();
    }

    /**
     * Does nothing if showUpdatePhoneDialog has not created a dialog yet; used by cancel, the
     * outside tap and a successful update.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Number that sendCode posts; it is reassigned on every code-button click and is empty before
     * the first one.
     */
    private String mPhone = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_layout:
                destroy();
                break;
            case R.id.new_phone_number:
                KeybordS.openKeybord(new_phone_number, mContext);
                break;
            case R.id.verification_Code_hnt:
                KeybordS.openKeybord(verification_Code_hnt, mContext);
                break;
            case R.id.get_validation_code:
                // The code goes to the already stored number in update mode, but to the typed
                // number in add mode.
                if (viewType == 1) {
                    mPhone = Helper.getPhone();
                } else {
                    mPhone = phone_number.getText().toString().trim();
                }
                // An invalid number stops here with a toast, and no thread is started.
                if (!PhoneUtils.checkPhoneNumber(mPhone)) {
                    showToast(mContext.getString(R.string.phone_format));
                    return;
                }
                // Set before start() so the new thread's run() picks sendCode.
                runType = 1;
                new Thread(this).start();
                break;
            case R.id.confirm:
                if (viewType == 1) {
                    newPhone = new_phone_number.getText().toString().trim();
                } else {
                    newPhone = phone_number.getText().toString().trim();
                }
                enteredCode = verification_Code_hnt.getText().toString().trim();
                // The checks run in order: number format, empty code, code match. The first
                // failure shows its toast and returns without a request.
                if (!PhoneUtils.checkPhoneNumber(newPhone)) {
                    showToast(mContext.getString(R.string.phone_format));
                    return;
                }
                if (enteredCode == null || enteredCode.equals("")) {
                    showToast(mContext.getString(R.string.code_not_null));
                    return;
                }
                // validationCode is null until sendCode succeeds, so every entered code is
                // rejected before then. An entered "1234" passes only if the last reply carried
                // "1234".
                if (!enteredCode.equals(validationCode)) {
                    showToast(mContext.getString(R.string.code_ncorrect));
                    return;
                }
                runType = 2;
                new Thread(this).start();
                break;
            case R.id.cancel:
                destroy();
                // When hosted by PaymentMethodActivity, cancel also closes that activity.
                if (mContext instanceof PaymentMethodActivity) {
                    ((Activity) mContext).finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates
     * this object. Messages posted from the worker threads are handled there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only updatePhone can deliver 200, because sendCode rewrites its 200 to 1.
                case 200:
                    showToast(mContext.getString(R.string.update_success));
                    destroy();
                    if (mContext instanceof PaymentMethodActivity) {
                        ((Activity) mContext).finish();
                    }
                    break;
                // 1 means sendCode received a code, so the timer on the code button starts.
                case 1:
                    time.start();
                    break;
                default:
                    // Server error codes and local failures (-1 parse, -3 request) end up here. A
                    // toast shows only when msg.obj holds text other than null or "null", so local
                    // failures with no server message stay silent.
                    if(msg.obj != null && !"null".equals(msg.obj)){
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    /**
     * Runs on a worker thread and posts mPhone to the code endpoint. The reply's code and msg go
     * into the Message; on 200 the code and its id are stored and what becomes 1.
     */
    public void sendCode() {
        Message msg = new Message();
        try {
            Map<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("phone", mPhone + "");
            String body = SendHttpPostUtil
                    .postBody("https://api.example/index.php/Api2/User/sentCode", paramMap);
            JSONObject object = new JSONObject(body);
            // Example: {"code":200,"msg":"ok","verifycode":"1234","verifycode_id":"9"} stores
            // "1234" and "9" and posts what 1. A 200 reply with no verifycode throws after obj is
            // set, so it posts -1 and the server msg is still toasted.
            msg.what = object.getInt("code");
            msg.obj = object.getString("msg");
            if (msg.what == 200) {
                validationCode = object.getString("verifycode");
                codeid = object.getString("verifycode_id");
                msg.what = 1;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = -1;
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            msg.what = -3;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = -3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on a worker thread and posts the new number, user id, entered code, codeid and company
     * id. Each value is joined with "", so a null field is sent as the text "null".
     */
    public void updatePhone() {
        try {
            Map<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("new_phone", newPhone + "");
            paramMap.put("uid", Helper.getUserId() + "");
            paramMap.put("verifycode", enteredCode + "");
            paramMap.put("verifycode_id", codeid + "");
            paramMap.put("companyid", "" + ConfigInfo.COMPANY_ID);
            String body = SendHttpPostUtil
                    .postBody("https://api.example/index.php/Api2/User/updatePhone", paramMap);
            Message msg = new Message();
            // The inner try keeps parse errors at -1, while failures of the request itself reach
            // the outer catches and give -3.
            try {
                JSONObject object = new JSONObject(body);
                msg.what = object.getInt("code");
                if(msg.what == 200){
                    msg.what = object.getInt("code");
                    msg.obj = object.getString("msg");
                    // The new number is saved locally before handler shows the success toast and
                    // closes the dialog.
                    Helper.setPhone(newPhone);
                }
                // msg is copied for every code, so handler's default branch can toast the server's
                // reason when the code is not 200.
                msg.obj = object.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = -1;
            }
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Dispatches on the runType set in onClick just before the thread started; any other value
     * does nothing.
     */
    @Override
    public void run() {
        switch (runType) {
            case 1:
                sendCode();
                break;
            case 2:
                updatePhone();
                break;

            default:
                break;
        }
    }
}
