/*
 * Registers a new account or resets a password by phone number and verification code, chosen by
 * the "type" extra: 1 registers and any other value resets. Tapping the get-code control checks
 * the phone number and calls sendCode on its own thread. A success stores the returned code and
 * its id and starts a 60-second countdown. Tapping register validates the inputs, compares the
 * typed code with the stored one, sets runType and starts run on a thread. run calls registerUser
 * or updatePassword, and on code 200 either one saves the account data in Helper. The handler then
 * shows a toast, sets result 4 and closes the screen. Fields such as phone, codeid and
 * validationCode are written on these worker threads and read on the main thread.
 */
package com.welsanor.view.gelingtv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.ConfigInfo;

import dialog.ProgressDialog;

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

/**
 * 登录或注册
 */
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener, Runnable {
    private EditText phoneE, passwordE, verification_CodeE;
    private Button register; //注册
    private TextView passwordHint, get_validation_code;
    /**
     * One pointer image per control, visible only while that control has focus.
     */
    private ImageView shouzhi, shouzhi_phone, shouzhi_password,
            shouzhi_verification_Code, shouzhi_get_validation_code;
    /**
     * codeid comes from the last successful sendCode and is sent back with the register or reset
     * request.
     */
    private String password, verification_Code, phone, codeid ;
    /**
     * Counts down 60000 ms in 1000 ms ticks on the get-code text; it is started only when a code
     * has been sent successfully.
     */
    private TimeCount timeCount;
    /**
     * runType stays 0 until register is clicked, and run does nothing for 0.
     */
    private int type = 1, runType = 0;

    private ProgressDialog progressDialog = new ProgressDialog();

    /**
     * The dialog is dismissed on every message, including get-code results for which it was never
     * shown.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.destroy();
            switch (msg.what){
               // Only registerUser and updatePassword can deliver 200, because sendCode rewrites
               // its 200 as 1; result 4 tells the caller the account is now set.
               case 200:
                    if (type == 1)
                        showToast(getString(R.string.register_success));
                   else
                        showToast(getString(R.string.login_success));
                    setResult(4);
                   finish();
                    break;
                case 1:
                    showToast(""+msg.obj);
                    timeCount.start();
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                default:
                    // Any other server code shows the server's text, unless the text is missing or
                    // is the string "null".
                    if (msg.obj != null && !"null".equals(msg.obj))
                        showToast(""+msg.obj);
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        findById();

        setListener();

        // type is read after the listeners are set, so until this line it holds its default of 1.
        type = getIntent().getIntExtra("type", 1);
        timeCount = new TimeCount(60000, 1000, get_validation_code);

        // For a reset, the password label is changed to ask for a new password.
        if (type == 2)
            passwordHint.setText(getString(R.string.new_word) + getString(R.string.password));
    }

    private void setListener() {
        // Every control sends its clicks to onClick and its focus changes to onFocusChange.
        register.setOnClickListener(this);
        passwordE.setOnClickListener(this);
        phoneE.setOnClickListener(this);
        get_validation_code.setOnClickListener(this);
        verification_CodeE.setOnClickListener(this);

        register.setOnFocusChangeListener(this);
        verification_CodeE.setOnFocusChangeListener(this);
        get_validation_code.setOnFocusChangeListener(this);
        passwordE.setOnFocusChangeListener(this);
        phoneE.setOnFocusChangeListener(this);
    }

    @Override
    protected void findById() {
        super.findById();
        passwordE = (EditText) findViewById(R.id.passwordE);
        phoneE = (EditText) findViewById(R.id.phone);
        register = (Button) findViewById(R.id.register);
        shouzhi = (ImageView) findViewById(R.id.shouzhi);
        passwordHint = (TextView) findViewById(R.id.passwordHint);
        shouzhi_phone = (ImageView) findViewById(R.id.shouzhi_phone);
        shouzhi_password = (ImageView) findViewById(R.id.shouzhi_password);

        verification_CodeE = (EditText) findViewById(R.id.verification_Code);
        get_validation_code = (TextView) findViewById(R.id.get_validation_code);

        shouzhi_verification_Code = (ImageView) findViewById(R.id.shouzhi_verification_Code);
        shouzhi_get_validation_code = (ImageView) findViewById(R.id.shouzhi_get_validation_code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone:
                phoneE.requestFocus();
                KeybordS.openKeybord(phoneE, this);
                break;
            case R.id.verification_Code:
                verification_CodeE.requestFocus();
                KeybordS.openKeybord(verification_CodeE, this);
                break;
            case R.id.passwordE:
                passwordE.requestFocus();
                KeybordS.openKeybord(passwordE, this);
                break;
            case R.id.get_validation_code:// 验证码
                // The phone is read fresh on each tap, and sendCode sends this value.
                phone = phoneE.getText().toString().trim();
                if (!PhoneUtils.checkPhoneNumber(phone)) {
                    showToast(getString(R.string.phone_format));
                }else {
                    // Its own worker: a register click may change runType before a shared one reads it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendCode();
                        }
                    }).start();
                }
                break;
            case R.id.register:// 注册
                // isInputInvalid has already shown a toast for the first failing check when it
                // returns true.
                if (!isInputInvalid()) {
                    if (type == 1) {
                        // runType is set before the thread starts, so run sees the right action.
                        runType = 1;
                    } else
                        runType = 2;
                    progressDialog.showDialog(this, getString(R.string.loading));
                    new Thread(this).start();
                }
                break;
        }
    }

    /**
     * 检查输入
     */
    private boolean isInputInvalid() {
        // Checks run in order and only the first failure is reported; flag becomes false only when
        // all of them pass.
        boolean flag = true;
        phone = phoneE.getText().toString().trim();
        if (passwordE != null)
            password = passwordE.getText().toString().trim();
        verification_Code = verification_CodeE.getText().toString().trim();
        if (!PhoneUtils.checkPhoneNumber(phone)) {
            showToast(getString(R.string.phone_format));
        } else if (verification_Code.length() == 0) {
            showToast(getString(R.string.code_not_null));
        } else if (!verification_Code.equals(validationCode)){
            showToast(getString(R.string.code_ncorrect));
        }else if (password.length() == 0) {
            showToast(getString(R.string.password_not_null));
        } else {
            flag = false;
        }
        return flag;
    }

    private String validationCode ;
    /**
     * 修改密码
     */
    private void updatePassword() {
        // Exceptions are mapped as in registerUser: timeouts and other failures to -3, parse
        // errors to -2.
        try{
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("phone", phone);
            paramMap.put("new_password", password);
            paramMap.put("verifycode_id", codeid);
            paramMap.put("verifycode", verification_Code);
            paramMap.put("companyid", "" + ConfigInfo.COMPANY_ID);
            String responseStr = SendHttpPostUtil.postBody("https://api.example/index.php/Api2/User/updatePwd", paramMap);
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(responseStr);
            msg.what = jsonObject.getInt("code");
            if (msg.what == 200) {
                // On success the uid is saved, VIP is true only when is_vip is present and equals
                // 1, the phone is saved, and username and email are reset to empty.
                Helper.setUserId(jsonObject.getInt("uid"));
                if (!jsonObject.isNull("is_vip") && jsonObject.getInt("is_vip") == 1)
                    Helper.setVIP(true);
                else
                    Helper.setVIP(false);
                Helper.setPhone(phone);
                Helper.setUsername("");
                Helper.setEmail("");
            }
            // A missing msg turns the result into -2, even though Helper has already been updated.
            msg.obj = jsonObject.getString("msg");
            handler.sendMessage(msg);
        }catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
    }

    /**
     * 注册用户
     */
    public void registerUser() {
        try {
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("phone", phone);
            paramMap.put("password", password);
            paramMap.put("verifycode_id", codeid);
            paramMap.put("verifycode", verification_Code);
            paramMap.put("companyid", "" + ConfigInfo.COMPANY_ID);
            // Only registration sends the build's channel id.
            paramMap.put("channelid", "" + BuildConfig.CHANNEL_ID);
            String responseStr = SendHttpPostUtil.postBody("https://api.example/index.php/Api2/User/register", paramMap);
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(responseStr);
            msg.what = jsonObject.getInt("code");
            if (msg.what == 200) {
                Helper.setUserId(jsonObject.getInt("uid"));
                if (!jsonObject.isNull("is_vip") && jsonObject.getInt("is_vip") == 1)
                    Helper.setVIP(true);
                else
                    Helper.setVIP(false);
                Helper.setPhone(phone);
                Helper.setUsername("");
                Helper.setEmail("");
            }
            msg.obj = jsonObject.getString("msg");
            handler.sendMessage(msg);
        }catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取验证码
     */
    public void sendCode() {
        try {
            Map<String, String> paramMap = new TreeMap<>();
            // Prefixing with an empty string turns a null phone into the text "null" instead of
            // passing null.
            paramMap.put("phone", "" + phone);
            String responseStr = SendHttpPostUtil.postBody("https://api.example/index.php/Api2/User/sentCode", paramMap);
            Message msg = new Message();
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                msg.what = jsonObject.getInt("code");
                // 200 is rewritten as 1, so the handler starts the countdown instead of taking the
                // 200 path that finishes the screen.
                if (msg.what == 200) {
                    validationCode = jsonObject.getString("verifycode");
                    codeid = jsonObject.getString("verifycode_id") ;
                    msg.what = 1 ;
                }
                msg.obj = jsonObject.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = -2;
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each control toggles its own pointer image; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.get_validation_code:
                if (hasFocus) {
                    shouzhi_get_validation_code.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_get_validation_code.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.phone:
                if (hasFocus) {
                    shouzhi_phone.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_phone.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.verification_Code:
                if (hasFocus) {
                    shouzhi_verification_Code.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_verification_Code.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.passwordE:
                if (hasFocus) {
                    shouzhi_password.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_password.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.register:
                if (hasFocus) {
                    shouzhi.setVisibility(View.VISIBLE);
                } else {
                    shouzhi.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public void run() {
        // Only 1 registers and 2 resets; any other runType returns without a request.
        switch (runType){
            case 1://注册
                registerUser();
                break;
            case 2://更改密码
                updatePassword();
                break;
        }
    }
}
