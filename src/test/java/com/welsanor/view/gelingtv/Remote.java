package com.welsanor.view.gelingtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import java.security.Permission;
import java.time.Duration;

/** Test helper: the remote's keys, delivered to a window as the device does, and a stopped System.exit. */
public final class Remote {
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
}
