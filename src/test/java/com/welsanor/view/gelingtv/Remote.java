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

import java.security.Permission;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;
import utils.SendHttpPostUtil;

/** Test helper: starts screens, presses the remote's keys as the device does, makes users on the backend stand-in, and stops System.exit. */
public final class Remote {
    private static int phone = (int) (System.nanoTime() % 10_000_000);

    private Remote() {
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Presses each key (down, up) on the window that view is in, letting the app run after each. */
    public static void press(View view, int... keys) throws InterruptedException {
        View root = view.getRootView();
        if (!root.hasWindowFocus()) root.getViewRootImpl().windowFocusChanged(true);
        for (int key : keys) {
            long now = SystemClock.uptimeMillis();
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0));
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, key, 0));
            for (int i = 0; i < 3; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
    }

    /** Runs action with System.exit stopped; returns the status the app tried to exit with, or null. */
    public static Integer exitStatus(Action action) throws Exception {
        final Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            if (status[0] == null) throw e;
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        server.BackendServer.start();
        return Robolectric.buildActivity(type, intent.setClassName("com.welsanor.view.gelingtv", type.getName()))
                .setup().windowFocusChanged(true).get();
    }

    static void press(Activity activity, int... codes) {
        View decor = activity.getWindow().getDecorView();
        for (int code : codes) {
            long now = SystemClock.uptimeMillis();
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the focus to the view and presses OK on it. */
    static void click(Activity activity, View view) {
        view.requestFocus();
        press(activity, KeyEvent.KEYCODE_ENTER);
    }

    static View focus(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    /** The next screen of the app that this one started, or null. */
    static Intent started(Activity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    static String next(Activity activity) {
        Intent intent = started(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static JSONObject post(String path, String... keyValues) throws Exception {
        TreeMap<String, String> map = new TreeMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return new JSONObject(SendHttpPostUtil.postBody("http://api.example/index.php/" + path, map));
    }

    /** Registers a new account on the stand-in and keeps its uid on the device, as a login does. */
    static String login() throws Exception {
        server.BackendServer.start();
        String number = String.format("139%08d", phone++);
        JSONObject code = post("Api2/User/sentCode", "phone", number);
        String uid = post("Api2/User/register", "phone", number, "password", "pw", "verifycode", code.getString("verifycode"),
                "verifycode_id", code.getString("verifycode_id")).getString("uid");
        Helper.setUserId(Integer.parseInt(uid));
        return uid;
    }

    /** Makes the user a VIP of every package, through an order that the test marks paid. */
    static void vip(String uid) throws Exception {
        String order = post("Api2/DangBeipay/index", "uid", uid, "moduleid", "1", "month", "1").getString("order");
        server.BackendServer.markPaid(order);
    }

    /** Starts an activity as the device does (storage granted), with its window focused so that it gets the keys. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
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
