package com.welsanor.view.gelingtv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.SendHttpPostUtil;

/** Test helper for the account screens: the remote's keys, typed text, and accounts on the stand-in. */
public final class AccountRemote {
    private AccountRemote() {
    }

    /** Starts an activity as the device does (storage granted), with its window focused so that it gets the keys. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** Presses keys of the remote on a window, through its ViewRootImpl, as the device does. */
    public static void press(View window, int... codes) {
        for (int code : codes) {
            long now = SystemClock.uptimeMillis();
            window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types into the focused field of a window. */
    public static void type(View window, String text) {
        ((EditText) window.findFocus()).append(text);
    }

    /** Registers phone/password on the stand-in, with the code that the phone receives; returns the uid. */
    public static int register(String phone, String password) throws Exception {
        Map<String, String> p = new TreeMap<>();
        p.put("phone", phone);
        String id = new JSONObject(SendHttpPostUtil.postBody("http://api.example/index.php/Api2/User/sentCode", p))
                .getString("verifycode_id");
        p.put("password", password);
        p.put("verifycode_id", id);
        p.put("verifycode", server.BackendServer.code(phone));
        return new JSONObject(SendHttpPostUtil.postBody("http://api.example/index.php/Api2/User/register", p)).getInt("uid");
    }

    /** Logs in through LoginActivity with the remote; returns the activity once its reply is toasted. */
    public static LoginActivity login(String phone, String password, int updateActivity) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("updateActivity", updateActivity));
        View w = login.getWindow().getDecorView();
        type(w, phone);
        press(w, KeyEvent.KEYCODE_DPAD_DOWN);
        type(w, password);
        press(w, KeyEvent.KEYCODE_DPAD_DOWN);
        int toasts = ShadowToast.shownToastCount();
        press(w, KeyEvent.KEYCODE_ENTER);
        Device.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return login;
    }
}
