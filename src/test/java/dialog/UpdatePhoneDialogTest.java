/*
 * Robolectric tests that drive the user-centre phone dialog with simulated remote-control key
 * presses, against the local backend started before each test. openDialog opens UserInfoActivity,
 * moves focus right onto the phone button and presses Enter. It then hands back the newest dialog.
 * sendCode presses Enter on whatever holds focus, which must be the code button, then reads the
 * code the backend issued. The tests walk focus between the dialog's fields with arrow keys, so
 * they depend on the dialog's focus order: number field, code field with its button beside it,
 * then the confirm button.
 */
package dialog;

import static com.welsanor.view.gelingtv.Remote.login;
import static com.welsanor.view.gelingtv.Remote.open;
import static com.welsanor.view.gelingtv.Remote.press;
import static com.welsanor.view.gelingtv.Remote.register;
import static com.welsanor.view.gelingtv.Remote.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welsanor.view.gelingtv.Device;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.Remote;
import com.welsanor.view.gelingtv.UserInfoActivity;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;
import utils.SendHttpPostUtil;

@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneDialogTest {
    /**
     * Key codes under short names, so each press(...) call reads as the remote buttons pressed in
     * order.
     */
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, ENTER = KeyEvent.KEYCODE_ENTER, DEL = KeyEvent.KEYCODE_DEL;

    @Before
    public void startServer() {
        // Runs before every test; register, login, Wxpay and code lookups all go to this backend.
        server.BackendServer.start();
    }

    /** Opens the user centre, presses the phone button and returns the dialog that it opens, its window focused. */
    private static Dialog openDialog(String button) throws Exception {
        UserInfoActivity activity = open(UserInfoActivity.class, new Intent());
        press(activity.getWindow().getDecorView(), RIGHT);
        // Checking the focused button's label makes a change in focus order fail here rather than
        // press the wrong button. The label is "修改手机" for a user with a phone and "绑定手机" for one
        // without.
        assertEquals(button, ((TextView) activity.getCurrentFocus()).getText().toString());
        press(activity.getWindow().getDecorView(), ENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tells the dialog's view root that its window gained focus, as a device would when the
        // dialog appears, before any key is sent into it.
        dialog.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        return dialog;
    }

    /** Presses the code button and waits for the countdown; returns the code that the phone got. */
    private static String sendCode(Dialog dialog, String phone) throws Exception {
        // Precondition: focus is already on the code button.
        press(dialog.getWindow().getDecorView(), ENTER);
        TextView button = dialog.findViewById(R.id.get_validation_code);
        // The button shows a "倒计时(" countdown only once the send went through, so reading the code
        // before that could find none yet.
        Device.waitFor(() -> button.getText().toString().startsWith("倒计时("));
        // The backend keeps the last code it sent to each phone number; this reads it for the
        // given number.
        return server.BackendServer.code(phone);
    }

    @Test
    public void changingThePhoneRefusesAWrongCodeThenTheNewPhoneLogsIn() throws Exception {
        int uid = register("15760050031", "pw31");
        login("15760050031", "pw31", -1);
        Dialog dialog = openDialog("修改手机");
        View w = dialog.getWindow().getDecorView();
        assertEquals("原手机号：15760050031", ((TextView) dialog.findViewById(R.id.phone_number)).getHint().toString());
        // RIGHT moves from the number field to the code button, so the code goes to the old phone.
        press(w, RIGHT);
        String code = sendCode(dialog, "15760050031");
        // Back up to the number field to enter the new phone.
        press(w, UP);
        type(w, "15760050032");
        press(w, DOWN);
        // Picks a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(w, code.equals("000000") ? "111111" : "000000");
        // DOWN reaches the confirm button and ENTER submits.
        press(w, DOWN, ENTER);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // UP returns to the code field; six DELs erase the six wrong digits before the real code
        // is typed.
        press(w, UP, DEL, DEL, DEL, DEL, DEL, DEL);
        type(w, code);
        press(w, DOWN, ENTER);
        Device.waitFor(() -> !dialog.isShowing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("15760050032", Helper.getPhone());
        // Clears the stored session so the logins below start signed out.
        Helper.clear();
        // The old number no longer logs in (the login screen stays open), while the new one does
        // with the same password. The user id is unchanged, so the same account was moved.
        assertFalse(login("15760050031", "pw31", -1).isFinishing());
        assertTrue(login("15760050032", "pw31", -1).isFinishing());
        assertEquals(uid, Helper.getUserId());
    }

    @Test
    public void theCodeAndThePhoneGoOverHttps() throws Exception {
        register("15760050034", "pw34");
        login("15760050034", "pw34", -1);
        // A thread-safe list, since the connection callback may run on threads other than the
        // test's.
        List<URI> urls = new CopyOnWriteArrayList<>();
        // Collects the URI of every connection opened while the block runs.
        Remote.connections(urls::add, () -> {
            Dialog dialog = openDialog("修改手机");
            View w = dialog.getWindow().getDecorView();
            press(w, RIGHT);
            String code = sendCode(dialog, "15760050034");
            press(w, UP);
            type(w, "15760050035");
            press(w, DOWN);
            type(w, code);
            press(w, DOWN, ENTER);
            Device.waitFor(() -> !dialog.isShowing());
        });
        assertEquals("15760050035", Helper.getPhone());
        String api = "https://api.example/index.php/Api2/User/";
        // The list itself is the failure message, so a failure shows which URLs were actually
        // used.
        assertTrue(urls.toString(), urls.contains(URI.create(api + "sentCode")) && urls.contains(URI.create(api + "updatePhone")));
    }

    @Test
    public void aUserWithoutAPhoneBindsOne() throws Exception {
        // Posts a pay order whose JSON reply carries a uid. That user has no phone, as the "绑定手机"
        // label checked in openDialog shows.
        Map<String, String> p = new TreeMap<>();
        p.put("moduleid", "2");
        p.put("month", "1");
        Helper.setUserId(new JSONObject(SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Wxpay/index", p)).getInt("uid"));
        Dialog dialog = openDialog("绑定手机");
        View w = dialog.getWindow().getDecorView();
        // For a user without a phone, focus starts in the number field, so the number is typed
        // before any key is pressed.
        type(w, "15760050033");
        // DOWN then RIGHT reach the code button beside the code field.
        press(w, DOWN, RIGHT);
        String code = sendCode(dialog, "15760050033");
        // LEFT returns from the code button to the code field.
        press(w, LEFT);
        type(w, code);
        press(w, DOWN, ENTER);
        Device.waitFor(() -> !dialog.isShowing());
        assertEquals("15760050033", Helper.getPhone());
    }
}
