/*
 * Tests the register and password-reset screen, driven by the remote's keys: intent extra type 1
 * registers and type 2 resets. sendCode types the phone and presses the code button, then expects
 * the countdown and a toast with the code the server made. confirm types that code and a password
 * and expects the screen to close with result code 4. The tests then log in through LoginActivity
 * to see whether the account or new password took effect, and one records every URL opened to
 * check that both steps go over https.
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
import android.widget.TextView;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Shorthand for the remote's keys, so the press sequences read as moves between fields.
     */
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, ENTER = KeyEvent.KEYCODE_ENTER;

    @Before
    public void startServer() {
        server.BackendServer.start();
    }

    /** Types the phone, sends the code and waits for the countdown on the button; returns the window. */
    private static View sendCode(RegisterActivity activity, String phone) throws Exception {
        View w = activity.getWindow().getDecorView();
        type(w, phone);
        // From the phone field, DOWN then RIGHT reaches the code button, which ENTER presses.
        press(w, DOWN, RIGHT, ENTER);
        TextView button = activity.findViewById(R.id.get_validation_code);
        Device.waitFor(() -> button.getText().toString().startsWith("倒计时("));
        // While the countdown runs the button can't be pressed again.
        assertFalse(button.isClickable());
        assertEquals("验证码已发送至" + phone + "，验证码：" + server.BackendServer.code(phone), ShadowToast.getTextOfLatestToast());
        // LEFT moves the focus off the button to the code field, where confirm starts typing.
        press(w, LEFT);
        return w;
    }

    private static void confirm(RegisterActivity activity, String code, String password) throws Exception {
        View w = activity.getWindow().getDecorView();
        type(w, code);
        press(w, DOWN);
        type(w, password);
        // DOWN from the password field reaches the confirm button.
        press(w, DOWN, ENTER);
        Device.waitFor(activity::isFinishing);
        // The screen sets 4 on success for both register and reset.
        assertEquals(4, shadowOf(activity).getResultCode());
    }

    @Test
    public void registeringCreatesAnAccountThatLogsIn() throws Exception {
        RegisterActivity activity = open(RegisterActivity.class, new Intent().putExtra("type", 1));
        sendCode(activity, "15760050011");
        confirm(activity, server.BackendServer.code("15760050011"), "pw11");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        int uid = Helper.getUserId();
        assertTrue(uid > 0);
        // Clearing the stored user means the login below proves that the account exists on the
        // server with that password.
        Helper.clear();
        // login returns once a toast has shown; the screen is finishing only when the login
        // succeeded.
        assertTrue(login("15760050011", "pw11", -1).isFinishing());
        assertEquals(uid, Helper.getUserId());
    }

    @Test
    public void resetChangesThePassword() throws Exception {
        int uid = register("15760050012", "old12");
        RegisterActivity activity = open(RegisterActivity.class, new Intent().putExtra("type", 2));
        assertEquals("新密码", ((TextView) activity.findViewById(R.id.passwordHint)).getText().toString());
        sendCode(activity, "15760050012");
        confirm(activity, server.BackendServer.code("15760050012"), "new12");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(uid, Helper.getUserId());
        Helper.clear();
        // The old password is refused after the reset.
        assertFalse(login("15760050012", "old12", -1).isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login("15760050012", "new12", -1).isFinishing());
        assertEquals(uid, Helper.getUserId());
    }

    @Test
    public void theCodeAndThePasswordGoOverHttps() throws Exception {
        List<URI> urls = new CopyOnWriteArrayList<>();
        Remote.connections(urls::add, () -> {
            RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("type", 1));
            sendCode(register, "15760050014");
            confirm(register, server.BackendServer.code("15760050014"), "pw14");
            RegisterActivity reset = open(RegisterActivity.class, new Intent().putExtra("type", 2));
            sendCode(reset, "15760050014");
            confirm(reset, server.BackendServer.code("15760050014"), "new14");
        });
        String api = "https://api.example/index.php/Api2/User/";
        // Exactly four URLs in this order: the code and register calls, then the code and
        // password-update calls, all https to the user API.
        assertEquals("[" + api + "sentCode, " + api + "register, " + api + "sentCode, " + api + "updatePwd]", urls.toString());
    }

    @Test
    public void refusesABadPhoneAndAnEmptyOrWrongCode() throws Exception {
        RegisterActivity activity = open(RegisterActivity.class, new Intent().putExtra("type", 1));
        View w = activity.getWindow().getDecorView();
        // Nine digits are refused before any request; the last two are then appended to the same
        // field to make a valid number.
        type(w, "157600500");
        press(w, DOWN, RIGHT, ENTER);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // LEFT and UP lead back from the button to the phone field, where "13" is appended.
        press(w, LEFT, UP);
        type(w, "13");
        press(w, DOWN, RIGHT, ENTER);
        Device.waitFor(() -> server.BackendServer.code("15760050013") != null);
        press(w, LEFT);
        // With the code field left empty, two DOWNs reach the confirm button.
        press(w, DOWN, DOWN, ENTER);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        press(w, UP, UP);
        String code = server.BackendServer.code("15760050013");
        // Types a code that differs from the one sent, picking one of two fixed values so the two
        // can't match.
        type(w, code.equals("000000") ? "111111" : "000000");
        press(w, DOWN);
        type(w, "pw13");
        press(w, DOWN, ENTER);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
