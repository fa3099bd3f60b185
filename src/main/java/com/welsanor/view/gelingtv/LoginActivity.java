/*
 * Shows a login form, checks the entered phone and password, and posts them to the server on a
 * background thread. The JSON reply becomes a Message whose what is the server code, and handler
 * receives it on the main thread. On code 200 the returned user fields are stored through Helper,
 * an optional follow-up screen chosen by the updateActivity extra is opened, and the activity
 * finishes with result 6. Every other exit returns -1. Focus changes show an ImageView beside the
 * focused control, and clicks lead to login, keyboard opening or RegisterActivity.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.KeybordS;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {
    private TextView cancel, confirm, forgot_password, brown_register;
    private EditText login_accountE, login_passwordE;
    private String username, password;
    /**
     * Set only by handler on code 200; finish reads it to choose result 6 or -1.
     */
    private boolean login_success = false;
    /**
     * Taken from the starting intent. After a successful login, 1 opens UserInfoActivity and 2
     * opens CourseCollectionActivity; -1 or any other value opens nothing.
     */
    private int updateActivity = -1;
    private ImageView shouzhi_cancelV, shouzhi_confirm, shouzhi_login_account,
            shouzhi_login_password, shouzhi_brown_register, forgot_password_shouzhi;
    private ProgressDialog progressDialog = new ProgressDialog();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        login_success = false;
        findById();
        setListener();
        // Read from the intent here but consulted only after a successful login.
        updateActivity = getIntent().getIntExtra("updateActivity", -1);
    }

    /**
     * Every listener is this activity, so onClick and onFocusChange must switch on the view id.
     * This must run after findById, because the fields are null until then.
     */
    private void setListener() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        login_accountE.setOnClickListener(this);
        login_passwordE.setOnClickListener(this);
        brown_register.setOnClickListener(this);
        cancel.setOnFocusChangeListener(this);
        confirm.setOnFocusChangeListener(this);
        forgot_password.setOnFocusChangeListener(this);
        login_accountE.setOnFocusChangeListener(this);
        login_passwordE.setOnFocusChangeListener(this);
        brown_register.setOnFocusChangeListener(this);
    }

    @Override
    protected void findById() {
        super.findById();
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);
        login_accountE = (EditText) findViewById(R.id.login_account);
        login_passwordE = (EditText) findViewById(R.id.login_password);
        brown_register = (TextView) findViewById(R.id.brown_register);
        shouzhi_cancelV = (ImageView) findViewById(R.id.shouzhi_cancel);
        shouzhi_confirm = (ImageView) findViewById(R.id.shouzhi_confirm);
        forgot_password = (TextView) findViewById(R.id.forgot_password);
        shouzhi_brown_register = (ImageView) findViewById(R.id.shouzhi_brown_register);
        shouzhi_login_password = (ImageView) findViewById(R.id.shouzhi_login_password);
        shouzhi_login_account = (ImageView) findViewById(R.id.shouzhi_login_account);
        forgot_password_shouzhi = (ImageView) findViewById(R.id.forgot_password_shouzhi);
    }


    /**
     * Created as a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there and can touch views. Every message first dismisses the progress
     * dialog that login showed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.destroy();
            switch (msg.what) {
                case -102://数据异常
                    showToast(getString(R.string.data_exception));
                    break;
                case ConfigInfo.CONNECT_ERROR://网络异常
                    showToast(getString(R.string.network_anomaly));
                    break;
                case 200://登录成功
                    login_success = true;
                    showToast(getString(R.string.login_success));
                    myStartActivity();
                    finish();
                    break;
                // Any other server code shows the server's msg text unless it is null or the
                // literal string "null". For example, a reply with code 300 and msg "x" shows the
                // toast "x".
                default:
                    if (null != msg.obj && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    /**
     * Checks run in order: empty phone, phone format via PhoneUtils.checkPhoneNumber, then empty
     * password. The first failing check shows a toast and nothing is sent. Both values are
     * trimmed, so input of only spaces counts as empty.
     */
    public void login() {
        username = login_accountE.getText().toString().trim();
        password = login_passwordE.getText().toString().trim();
        if (username.length() == 0) {
            showToast(getString(R.string.phone_hint));
        } else if (!PhoneUtils.checkPhoneNumber(username)) {
            showToast(getString(R.string.phone_format));
        } else if (password.length() == 0) {
            showToast(getString(R.string.password_not_null));
        } else {
            progressDialog.showDialog(this, getString(R.string.loading));
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The TreeMap keeps the request parameters sorted by key.
                        Map<String, String> paramMap = new TreeMap<>();
                        paramMap.put("password", password + "");
                        paramMap.put("phone", username + "");
                        paramMap.put("companyid", "" + ConfigInfo.COMPANY_ID);
                        String response = SendHttpPostUtil.postBody("https://tv.example/index.php/Api2/User/login",
                                paramMap);
                        //解析结果
                        Message msg = new Message();
                        JSONObject object = new JSONObject(response);
                        // A missing or non-numeric "code" raises JSONException, which reaches the
                        // -102 branch below.
                        msg.what = object.getInt("code");
                        if (msg.what == 200) {
                            // On 200 the keys uid, username, email and phone are all required. A
                            // missing one throws before sendMessage, and the user sees the
                            // data-exception toast instead of success.
                            Helper.setUserId(object.getInt("uid"));
                            Helper.setUsername(object.getString("username"));
                            Helper.setEmail(object.getString("email"));
                            Helper.setPhone(object.getString("phone"));
                            // An absent or JSON-null is_vip means not VIP. Only the value 1 sets
                            // VIP, so 0 or 2 both store false.
                            if (!object.isNull("is_vip")) {
                                if (object.getInt("is_vip") == 1) {
                                    Helper.setVIP(true);
                                } else {
                                    Helper.setVIP(false);
                                }
                            } else {
                                Helper.setVIP(false);
                            }
                        }
                        // "msg" is required in every reply; without it the reply is reported as
                        // -102 even when code was 200.
                        msg.obj = object.getString("msg");
                        handler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-102);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(ConfigInfo.CONNECT_ERROR);
                    }
                }
            }).start();
        }
    }

    /**
     * Called just before finish on success and uses the inherited intent field. For values other
     * than 1 and 2 login simply closes.
     */
    private void myStartActivity() {
        switch (updateActivity) {
            case 1:
                intent = new Intent(this, UserInfoActivity.class);
                PhoneUtils.startActivity(this, intent);
                break;
            case 2:
                intent = new Intent(this, CourseCollectionActivity.class);
                PhoneUtils.startActivity(this, intent);
                break;
        }
    }

    /**
     * Each focusable control has a companion ImageView that is VISIBLE while the control holds
     * focus and INVISIBLE otherwise, so the layout keeps its space. Unknown ids are ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.confirm:
                if (hasFocus) {
                    shouzhi_confirm.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_confirm.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.cancel:
                if (hasFocus) {
                    shouzhi_cancelV.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_cancelV.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.login_account:
                if (hasFocus) {
                    shouzhi_login_account.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_login_account.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.login_password:
                if (hasFocus) {
                    shouzhi_login_password.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_login_password.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.brown_register:
                if (hasFocus) {
                    shouzhi_brown_register.setVisibility(View.VISIBLE);
                } else {
                    shouzhi_brown_register.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.forgot_password:
                if (hasFocus) {
                    forgot_password_shouzhi.setVisibility(View.VISIBLE);
                } else {
                    forgot_password_shouzhi.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * super.onClick runs first so BaseActivity can handle its shared ids. Register and forgot
     * password both open RegisterActivity, with type 1 or 2 and request code 1, and the result
     * returns to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm:
                login();
                break;
            case R.id.cancel:
                finish();
                break;
            // Clicking a field requests focus and opens the soft keyboard through KeybordS.
            case R.id.login_account:
                login_accountE.requestFocus();
                KeybordS.openKeybord(login_accountE, this);
                break;
            case R.id.login_password:
                login_passwordE.requestFocus();
                KeybordS.openKeybord(login_passwordE, this);
                break;
            case R.id.brown_register:
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("type", 1);
                PhoneUtils.startActivity(this, intent, 1);
                break;
            case R.id.forgot_password:
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("type", 2);
                PhoneUtils.startActivity(this, intent, 1);
                break;
        }
    }

    /**
     * The request code is not checked, so any child activity that returns result code 4 also
     * closes this screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 4:
                finish();
                break;
        }
    }

    /**
     * Every exit path, including cancel and result code 4, passes through here. -1 is the numeric
     * value of Activity.RESULT_OK, so callers must look for 6 to detect a successful login.
     */
    @Override
    public void finish() {
        if (login_success) {
            setResult(6);
        } else {
            setResult(-1);
        }
        super.finish();
    }
}
