/*
 * Stand-in for the Xiaomi TV pay SDK (vendor jar, not served by any registry): the callback that
 * PayManager calls on the UI thread with the paid order or an error code and message.
 */
package com.xiaomi.mitv.osspay.sdk.proxy;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

public interface PayCallback {
    void onSuccess(PayOrder order);

    void onError(int code, String message);
}
