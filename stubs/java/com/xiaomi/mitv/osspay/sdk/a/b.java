/*
 * Stand-in for the Xiaomi TV pay SDK (vendor jar, not served by any registry; obfuscated name kept
 * for PayManager): a failed pay request, carrying the SDK's error code in a().
 */
package com.xiaomi.mitv.osspay.sdk.a;

public class b extends Exception {
    private final int code;

    public b(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
