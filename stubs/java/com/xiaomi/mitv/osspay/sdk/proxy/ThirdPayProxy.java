/*
 * Stand-in for the Xiaomi TV pay SDK (vendor jar, not served by any registry): the entry point the
 * app calls. It hands each order to PayManager, whose request answers unpaid in this stand-in, so
 * the callback always gets onError.
 */
package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

import com.xiaomi.mitv.osspay.sdk.b.PayManager;

public class ThirdPayProxy {
    private static ThirdPayProxy instance;
    private final PayManager payManager;

    private ThirdPayProxy(Context context) {
        payManager = new PayManager(context.getApplicationContext());
    }

    public static synchronized ThirdPayProxy instance(Context context) {
        if (instance == null) {
            instance = new ThirdPayProxy(context);
        }
        return instance;
    }

    public void createOrderAndPay(long appId, String customerOrderId, String productName, long price,
            String orderDesc, String data, PayCallback callback) {
        payManager.pay(appId, customerOrderId, productName, price, orderDesc, data, callback);
    }
}
