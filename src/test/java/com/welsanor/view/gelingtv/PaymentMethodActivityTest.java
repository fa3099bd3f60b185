/*
 * Tests the pay screen that orders a plan and hands it to the DangBei pay SDK. orderYear follows
 * the path from the VIP plan screen: OK on the year plan yields the intent that screen starts, the
 * test opens PaymentMethodActivity with it, and it captures the SDK intent started with request
 * code 0. runSdk builds the SDK activity from that intent and feeds its result back to the pay
 * screen, and returnToVip passes the pay screen's result up to the VIP screen. Tests therefore
 * call these helpers in that order, and the static DangBeiPayActivity.back decides whether the SDK
 * answers paid or failed.
 */
package com.welsanor.view.gelingtv;

import static com.welsanor.view.gelingtv.VIPOrderActivityTest.openPlans;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import dialog.CustomDialog;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodActivityTest {
    /**
     * These three are set in orderYear and read by runSdk and returnToVip, so those two work only
     * after orderYear.
     */
    private VIPOrderActivity vip;
    private Intent asked;
    private PaymentMethodActivity pay;

    @After
    public void unpaidAgain() {
        // back is static and outlives a test, so it is set back to BACK_FAILED after each test and
        // a paid answer cannot carry into the next one.
        DangBeiPayActivity.back = DangBeiPayActivity.BACK_FAILED;
    }

    /** OK on the year plan of the VIP screen opens the pay screen, which orders and starts the DangBei SDK. */
    private Intent orderYear() throws Exception {
        vip = openPlans();
        Remote.press(vip.getWindow().getDecorView(), KeyEvent.KEYCODE_ENTER);
        asked = shadowOf(vip).getNextStartedActivityForResult().intent;
        pay = Remote.open(PaymentMethodActivity.class, asked);
        // The pay screen starts the SDK only after its order request answers, so the test waits
        // until a started activity is queued before taking it.
        Device.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sdk = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(0, sdk.requestCode);
        return sdk.intent;
    }

    /** The DangBei SDK (its stand-in) answers, and its result goes back to the pay screen. */
    private void runSdk(Intent sdk) {
        ShadowActivity db = shadowOf(Robolectric.buildActivity(DangBeiPayActivity.class, sdk).setup().get());
        // The result is delivered against the same intent the pay screen started, which is how
        // Robolectric matches it to that request.
        shadowOf(pay).receiveResult(sdk, db.getResultCode(), db.getResultIntent());
    }

    private void returnToVip() {
        // asked is the intent the VIP screen started for a result, so the pay screen's code and
        // data reach the VIP screen as if the pay screen had closed.
        shadowOf(vip).receiveResult(asked, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void ordersThroughDangBeiWhichAnswersUnpaid() throws Exception {
        Intent sdk = orderYear();
        assertEquals(DangBeiPayActivity.class.getName(), sdk.getComponent().getClassName());
        String order = sdk.getStringExtra("PID");
        // One order id goes out as both PID and order, and the same id is shown on the pay screen.
        assertEquals(order, sdk.getStringExtra("order"));
        assertEquals("订单号：" + order, ((TextView) pay.findViewById(R.id.orderId)).getText().toString());
        assertEquals("全站会员 12个月", sdk.getStringExtra("Pname"));
        assertEquals("280.0", sdk.getStringExtra("Pprice"));
        assertEquals("DB_znds_pay", sdk.getStringExtra("Pchannel"));

        runSdk(sdk);
        Device.waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Remote.press(pay.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertTrue(pay.isFinishing());
        // Leaving after a failed payment returns code 2, unlike the 3 of a paid order, and the VIP
        // screen stays open with the user still not VIP.
        assertEquals(2, shadowOf(pay).getResultCode());
        returnToVip();
        assertFalse(Helper.getVIP());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void paidOrderMakesTheUserVipAndReturnsTheResult() throws Exception {
        Helper.setPhone("13800000000");
        Intent sdk = orderYear();
        // Set after orderYear because the SDK activity is built only in runSdk; the order is
        // marked paid before the SDK answers, so the pay screen's check of the order finds it
        // paid.
        DangBeiPayActivity.back = DangBeiPayActivity.BACK_PAID;
        server.BackendServer.markPaid(sdk.getStringExtra("PID"));
        runSdk(sdk);
        Device.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(3, shadowOf(pay).getResultCode());
        returnToVip();
        assertTrue(Helper.getVIP());
        assertTrue(vip.isFinishing());
        assertEquals(3, shadowOf(vip).getResultCode());

        // The plans now carry the user's expiry: a new year starts from it.
        VIPOrderActivity again = openPlans();
        Remote.press(again.getWindow().getDecorView(), KeyEvent.KEYCODE_ENTER);
        Intent next = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(1, next.getIntExtra("orderTimeType", -1));
        // The year just bought ends one year from today, so a further year chosen from the plans
        // starts at that expiry and ends two years from today.
        assertEquals(LocalDate.now().plusYears(2).toString(), next.getStringExtra("orderTime"));
    }

    @Test
    public void guestBuyerGetsTheServerUidAndBindsAPhoneOncePaid() throws Exception {
        // -1 is the id of a guest; placing an order alone gives the user a positive id from the
        // server.
        assertEquals(-1, Helper.getUserId());
        Intent sdk = orderYear();
        assertTrue(Helper.getUserId() > 0);
        DangBeiPayActivity.back = DangBeiPayActivity.BACK_PAID;
        server.BackendServer.markPaid(sdk.getStringExtra("PID"));
        runSdk(sdk);
        // isPay is set by the screen once the order is paid; for a guest the dialog shown then
        // asks for a phone, with the number field focused.
        Device.waitFor(() -> pay.isPay);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());
        assertTrue(bind.findViewById(R.id.phone_number).isFocused());
    }

    @Test
    public void failedOrderRequestToastsItsMessage() throws Exception {
        // Module 99 makes the order request fail, so the server's message is toasted and no SDK
        // screen is started.
        Intent intent = new Intent().putExtra("moduleId", "99").putExtra("numMonth", 12).putExtra("price", 1.0);
        pay = Remote.open(PaymentMethodActivity.class, intent);
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("套餐不存在", ShadowToast.getTextOfLatestToast().toString());
        assertNull(shadowOf(pay).getNextStartedActivityForResult());
    }

    /** The QR dialog shown again, while open, for a second order keeps polling, now for that order. */
    @Test
    public void qrDialogShownAgainPollsTheNewOrder() throws Exception {
        pay = Remote.open(PaymentMethodActivity.class, new Intent().putExtra("moduleId", "1").putExtra("numMonth", 1).putExtra("price", 30.0));
        Device.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        String uid = "" + Helper.getUserId();
        // Two orders for the same plan are made straight on the server, so the dialog can show the
        // first and then, still open, the second.
        JSONObject first = Remote.post("Api2/Wxpay/index", "uid", uid, "moduleid", "1", "month", "1");
        JSONObject second = Remote.post("Api2/Wxpay/index", "uid", uid, "moduleid", "1", "month", "1");
        CustomDialog qr = new CustomDialog();
        qr.showCustomDialog(pay, first.getString("codeurl"), 1, first.getString("out_trade_no"), 30, 0.95);
        qr.showCustomDialog(pay, second.getString("codeurl"), 1, second.getString("out_trade_no"), 30, 0.95);
        // Only the second order is paid, so isPay can turn true only if the dialog's polling moved
        // to that order id.
        server.BackendServer.markPaid(second.getString("out_trade_no"));
        Device.waitFor(() -> pay.isPay);
    }
}
