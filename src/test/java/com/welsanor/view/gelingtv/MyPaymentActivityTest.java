/*
 * Drives the QR-code pay screen under Robolectric. open starts it with a module, a month count and
 * a price, waits for the WeChat QR image, and reads back the order number shown beside it. One
 * test switches to the Alipay code with DPAD_DOWN and expects a new order number. It then lets the
 * screen poll an unpaid order and expects no toast and no close. The other test marks the order
 * paid on the backend server and expects a success toast and result code 3.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class MyPaymentActivityTest {
    /**
     * Set by open and used by each test after open returns.
     */
    private MyPaymentActivity pay;

    /** Starts the screen with the extras it reads and returns the order number it shows with the QR code. */
    private String open() throws InterruptedException {
        Intent intent = new Intent().putExtra("moduleId", "1").putExtra("numMonth", 12).putExtra("price", 280.0);
        pay = Remote.open(MyPaymentActivity.class, intent);
        ImageView qr = pay.findViewById(R.id.qr_wechat_code);
        Device.waitFor(() -> qr.getDrawable() != null);
        // The label reads "订单号：" followed by the number, so cutting that prefix's length leaves
        // the bare order id, which the paid test hands to markPaid.
        return ((TextView) pay.findViewById(R.id.orderId)).getText().toString().substring("订单号：".length());
    }

    @Test
    public void showsQrCodesAndPollsAnUnpaidOrderQuietly() throws Exception {
        String weChat = open();
        assertEquals("价格：280.00 ", ((TextView) pay.findViewById(R.id.orderTime)).getText().toString());
        Remote.press(pay.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN);
        ImageView qr = pay.findViewById(R.id.qr_alipay_code);
        Device.waitFor(() -> qr.getDrawable() != null);
        // The Alipay code comes with its own order, so the label no longer shows the WeChat order
        // number.
        assertNotEquals("订单号：" + weChat, ((TextView) pay.findViewById(R.id.orderId)).getText().toString());

        long polled = System.currentTimeMillis() + 7000; // two polls, 3 s apart
        Device.waitFor(() -> System.currentTimeMillis() > polled);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        pay.finish();
    }

    @Test
    public void paidOrderIsReportedBySearchOrder() throws Exception {
        Helper.setPhone("13800000000");
        server.BackendServer.markPaid(open());
        Device.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(3, shadowOf(pay).getResultCode());
    }
}
