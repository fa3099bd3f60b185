package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VIPOrderActivityTest {
    /** Presses a key of the remote through the focused window, as the device does. */
    static void press(Activity activity, int code) {
        long now = SystemClock.uptimeMillis();
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus()); // as the Launcher does
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the backend stand-in and grants storage, as the Launcher does. */
    static void boot() {
        server.BackendServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the VIP screen and waits until its plans are shown. */
    static VIPOrderActivity openPlans() throws InterruptedException {
        boot();
        VIPOrderActivity vip = Robolectric.buildActivity(VIPOrderActivity.class).setup().windowFocusChanged(true).get();
        TextView price = vip.findViewById(R.id.text_price);
        Device.waitFor(() -> price.getText().length() > 0);
        return vip;
    }

    @Test
    public void showsPlansAndOpensPaymentWithModuleAndMonth() throws Exception {
        VIPOrderActivity vip = openPlans();
        assertEquals("280.00 元/年", ((TextView) vip.findViewById(R.id.text_price)).getText().toString());
        assertEquals("30.00 元/月", ((TextView) vip.findViewById(R.id.price_hint)).getText().toString());
        assertEquals("开通全站会员，畅享全部课程", ((TextView) vip.findViewById(R.id.hint)).getText().toString());
        ImageView banner = vip.findViewById(R.id.activity_image);
        Device.waitFor(() -> banner.getDrawable() != null);

        press(vip, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("30.00 元/月", ((TextView) vip.findViewById(R.id.text_price)).getText().toString());
        press(vip, KeyEvent.KEYCODE_DPAD_LEFT);
        press(vip, KeyEvent.KEYCODE_ENTER);
        ShadowActivity.IntentForResult started = shadowOf(vip).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(PaymentMethodActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
        assertEquals("1", started.intent.getStringExtra("moduleId"));
        assertEquals(1, started.intent.getIntExtra("numMonth", -1));
        assertEquals(30.0, started.intent.getDoubleExtra("price", 0), 0);
        assertEquals(0.95, started.intent.getDoubleExtra("discount", 0), 0);
        assertEquals(0, started.intent.getIntExtra("orderTimeType", -1));
    }
}
