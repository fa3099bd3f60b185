/*
 * Stand-in for the Xiaomi TV pay SDK (vendor jar, not served by any registry; obfuscated name kept
 * for PayManager): the client of the TV's pay service. There is no such service here, so a()
 * (available) is false and every request it makes answers unpaid.
 */
package com.xiaomi.mitv.osspay.sdk.b;

import android.content.Context;
import android.os.Bundle;

public class a {
    private final Context context;

    public a(Context context) {
        this.context = context;
    }

    /** Builds the request for one order from PayManager's parameters (extra_appid, extra_price...). */
    public d a(Bundle params) {
        return new d(params);
    }

    /** Whether the pay service can be reached: never, in this stand-in. */
    public boolean a() {
        return false;
    }
}
