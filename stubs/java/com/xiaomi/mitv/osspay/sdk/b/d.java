/*
 * Stand-in for the Xiaomi TV pay SDK (vendor jar, not served by any registry; obfuscated name kept
 * for PayManager): one pay request. a() runs it on PayManager's worker thread. This stand-in is a
 * billing stand-in that answers unpaid: a() returns an error reply naming the order, so
 * PayManager calls the callback's onError.
 */
package com.xiaomi.mitv.osspay.sdk.b;

import android.os.Bundle;

import com.xiaomi.mitv.osspay.sdk.a.b;

public class d {
    /** Code of the unpaid reply: the pay service is not present. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private final Bundle params;

    d(Bundle params) {
        this.params = params;
    }

    public Object a() throws b {
        return new com.xiaomi.mitv.osspay.sdk.data.a(ERROR_SERVICE_UNAVAILABLE,
                "Xiaomi TV pay is not available; order " + params.getString("extra_corderId") + " is unpaid");
    }
}
