/*
 * Robolectric tests for the login screen, run against the local BackendServer that is started
 * before each test. Users are created with Remote.register. A test then either calls Remote.login,
 * which returns the LoginActivity after a login with a given updateActivity value, or drives the
 * screen by hand with DPAD presses and typed text on the window's decor view. Checks cover the
 * stored user, the result code and follow-up screen, the single HTTPS connection a login makes,
 * the register and reset screens, and the toast for each bad input.
 */
package com.welsanor.view.gelingtv;

import static com.welsanor.view.gelingtv.Remote.login;
import static com.welsanor.view.gelingtv.Remote.open;
import static com.welsanor.view.gelingtv.Remote.press;
import static com.welsanor.view.gelingtv.Remote.register;
import static com.welsanor.view.gelingtv.Remote.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, ENTER = KeyEvent.KEYCODE_ENTER, DEL = KeyEvent.KEYCODE_DEL;

    @Before
    public void startServer() {
        server.BackendServer.start();
    }

    @Test
    public void goodLoginStoresTheUserAndGoesWhereUpdateActivitySays() throws Exception {
        int uid = register("15760050001", "pw1");
        // next is indexed by updateActivity and 0 is skipped. -1 must start nothing, while 1 and 2
        // lead to UserInfoActivity and CourseCollectionActivity. Every good login finishes with
        // result code 6 and a success toast.
        Class<?>[] next = {null, UserInfoActivity.class, CourseCollectionActivity.class};
        for (int updateActivity = -1; updateActivity <= 2; updateActivity++) {
            if (updateActivity == 0) continue;
            LoginActivity activity = login("15760050001", "pw1", updateActivity);
            assertTrue(activity.isFinishing());
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertEquals(6, shadowOf(activity).getResultCode());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(updateActivity == -1 ? null : next[updateActivity].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
        // After the logins, the id returned by register, the phone number and a non-VIP state must
        // all be stored.
        assertEquals(uid, Helper.getUserId());
        assertEquals("15760050001", Helper.getPhone());
        assertFalse(Helper.getVIP());
    }

    @Test
    public void thePasswordGoesOverHttps() throws Exception {
        register("15760050003", "pw3");
        List<URI> urls = new CopyOnWriteArrayList<>();
        // Every URI opened while the login runs is recorded. Exactly one must appear: the login
        // endpoint over HTTPS.
        Remote.connections(urls::add, () -> assertTrue(login("15760050003", "pw3", -1).isFinishing()));
        assertEquals("[https://tv.example/index.php/Api2/User/login]", urls.toString());
    }

    @Test
    public void registerAndForgotPasswordOpenRegisterActivity() throws Exception {
        LoginActivity activity = open(LoginActivity.class, new Intent());
        View w = activity.getWindow().getDecorView();
        // Focus runs phone, password, login button, then the register button. Three downs reach
        // register, and right from there reaches the reset button. Their type extras 1 and 2 tell
        // the two uses of RegisterActivity apart, and request code 1 is checked on the second.
        press(w, DOWN, DOWN, DOWN, ENTER);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("type", 0));
        press(w, RIGHT, ENTER);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, started.intent.getIntExtra("type", 0));
        assertEquals(1, started.requestCode);
        // RegisterActivity's result 4 (registered or reset) closes the login too
        shadowOf(activity).receiveResult(started.intent, 4, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesEmptyFieldsABadPhoneAndAWrongPassword() throws Exception {
        register("15760050002", "pw2");
        LoginActivity activity = open(LoginActivity.class, new Intent());
        View w = activity.getWindow().getDecorView();
        // Two downs from the phone field reach the login button, which checks for an empty phone
        // first.
        press(w, DOWN, DOWN, ENTER);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        press(w, UP, UP);
        // Ten digits starting with 2 fail the phone format check before any request is made; the
        // ten DEL presses then clear them.
        type(w, "2576005000");
        press(w, DOWN, DOWN, ENTER);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        press(w, UP, UP, DEL, DEL, DEL, DEL, DEL, DEL, DEL, DEL, DEL, DEL);
        type(w, "15760050002");
        press(w, DOWN, DOWN, ENTER);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Up from the login button is the password field. A wrong password needs a backend reply,
        // hence the wait.
        press(w, UP);
        type(w, "wrong");
        press(w, DOWN, ENTER);
        Device.waitFor(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused login leaves the screen open and stores no user, so the id stays -1.
        assertFalse(activity.isFinishing());
        assertEquals(-1, Helper.getUserId());
    }
}
