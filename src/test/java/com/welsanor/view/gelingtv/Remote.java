/*
 * Shared helpers for the Robolectric tests of the TV screens. open starts the backend server and
 * grants storage permission before building an activity with a focused window. press and type then
 * drive it as the remote does, and started reads which screen it launched. post, register and vip
 * talk to the backend directly to set up users and orders, exitStatus catches System.exit, and
 * connections records the URLs the app connects to.
 */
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

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.SendHttpPostUtil;

/** Test helper: starts screens, presses the remote's keys as the device does, makes users on the backend stand-in, and stops System.exit. */
public final class Remote {
    private Remote() {
    }

    /**
     * Like Runnable but allowed to throw, so test bodies with checked exceptions can be passed in.
     */
    public interface Action {
        void run() throws Exception;
    }

    /** Presses each key (down, up) on the window that view is in, letting the app run after each. */
    public static void press(View view, int... keys) {
        View root = view.getRootView();
        // Key events reach the focused view only in a window that has focus, so focus is given
        // here if it is missing.
        if (!root.hasWindowFocus()) root.getViewRootImpl().windowFocusChanged(true);
        for (int key : keys) {
            long now = SystemClock.uptimeMillis();
            // Down and up share one timestamp, so each press is a single short tap with no repeat.
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0));
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, key, 0));
            // Three rounds of a 20 ms real sleep and 100 ms of main-looper time let work started
            // by the key on other threads post its result and have it run, 300 ms of looper time
            // per key in all.
            for (int i = 0; i < 3; i++) {
                LockSupport.parkNanos(20_000_000); // real time for the app's worker threads
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
    }

    /** Runs action with System.exit stopped; returns the status the app tried to exit with, or null. */
    public static Integer exitStatus(Action action) throws Exception {
        // A one-element array, so the anonymous manager can write the status.
        final Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        // This manager allows every permission and turns only exit into an exception that records
        // the status.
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
            // Once an exit was seen, the exception is taken to be the one thrown for it and
            // swallowed; otherwise it is rethrown.
            if (status[0] == null) throw e;
        } finally {
            // The earlier manager is put back even if action throws, so later tests run without
            // this one.
            System.setSecurityManager(old);
        }
        return status[0];
    }

    /**
     * Runs action; each URL that the app's HttpURLConnections open meanwhile goes first to seen, on
     * the connecting thread (it asks the default ProxySelector); the sockets under them are left out.
     */
    public static void connections(Consumer<URI> seen, Action action) throws Exception {
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // URIs with the socket scheme come from the plain socket connects under each HTTP
                // connection and would record each request twice.
                if (!"socket".equals(uri.getScheme())) {
                    seen.accept(uri);
                }
                // Routing is left to the earlier selector, so connections behave as before.
                return old.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                old.connectFailed(uri, sa, e);
            }
        });
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action leaves no recording selector behind for
            // later tests.
            ProxySelector.setDefault(old);
        }
    }

    /** Starts an activity as the device does (backend up, storage granted), with its window focused so that it gets the keys. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        server.BackendServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setClass points the intent at type, so callers pass only extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type))
                .setup().windowFocusChanged(true).get();
    }

    /** Moves the focus to the view and presses OK on it. */
    static void click(View view) {
        view.requestFocus();
        press(view, KeyEvent.KEYCODE_ENTER);
    }

    static View focus(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    /** The next screen of the app that this one started, or null. */
    static Intent started(Activity activity) {
        // Skips started intents with no component and returns the first explicit one; each call
        // consumes the intents it reads.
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
        // keyValues alternates key and value; an odd count throws at the last key. The TreeMap
        // orders the keys by name.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        // The reply body is parsed as one JSON object.
        return new JSONObject(SendHttpPostUtil.postBody("http://api.example/index.php/" + path, map));
    }

    /** Makes the user a VIP of every package, through an order that the test marks paid. */
    static void vip(int uid) throws Exception {
        // A one-month order of module 1 on the DangBei endpoint, whose order id is then marked
        // paid on the server.
        String order = post("Api2/DangBeipay/index", "uid", "" + uid, "moduleid", "1", "month", "1").getString("order");
        server.BackendServer.markPaid(order);
    }

    /** Types into the focused field of a window. */
    public static void type(View window, String text) {
        ((EditText) window.findFocus()).append(text);
    }

    /** Registers phone/password on the stand-in, with the code that the phone receives; returns the uid. */
    public static int register(String phone, String password) throws Exception {
        server.BackendServer.start();
        // The code id from sentCode and the code the server holds for the phone together make the
        // register call, whose reply carries the uid.
        String id = post("Api2/User/sentCode", "phone", phone).getString("verifycode_id");
        return post("Api2/User/register", "phone", phone, "password", password, "verifycode_id", id,
                "verifycode", server.BackendServer.code(phone)).getInt("uid");
    }

    /** Logs in through LoginActivity with the remote; returns the activity once its reply is toasted. */
    public static LoginActivity login(String phone, String password, int updateActivity) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("updateActivity", updateActivity));
        View w = login.getWindow().getDecorView();
        type(w, phone);
        press(w, KeyEvent.KEYCODE_DPAD_DOWN);
        type(w, password);
        press(w, KeyEvent.KEYCODE_DPAD_DOWN);
        // Counting toasts before OK lets the wait tell the login reply's toast from earlier ones.
        int toasts = ShadowToast.shownToastCount();
        press(w, KeyEvent.KEYCODE_ENTER);
        Device.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return login;
    }
}
