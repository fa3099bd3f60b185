/*
 * Checks that an order created and paid through ThirdPayProxy against the test backend, when it
 * stays unpaid, reaches the callback's onError and never onSuccess.
 */
package com.xiaomi.mitv.osspay.sdk.b;

import static org.junit.Assert.assertEquals;

import com.welsanor.view.gelingtv.Device;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    @Test
    public void unpaidOrderReachesOnError() throws Exception {
        // A one-element array lets the anonymous callback record which method ran. null means no
        // answer yet, which the wait below polls for.
        String[] answer = new String[1];
        ThirdPayProxy.instance(RuntimeEnvironment.getApplication()).createOrderAndPay(0L, "GL1", "全站会员 1个月", 3000L, "null", "1",
                new PayCallback() {
                    @Override
                    public void onSuccess(PayOrder order) {
                        answer[0] = "paid";
                    }

                    @Override
                    public void onError(int code, String message) {
                        answer[0] = "error";
                    }
                });
        Device.waitFor(() -> answer[0] != null);
        assertEquals("error", answer[0]);
    }
}
