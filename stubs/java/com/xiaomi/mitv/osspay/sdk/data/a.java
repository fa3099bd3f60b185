/*
 * Stand-in for the Xiaomi TV pay SDK (vendor jar, not served by any registry; its class names are
 * obfuscated, and PayManager uses them as they are). The reply of a pay request: a() is the code,
 * 0 meaning paid, b() the message and c() the payload (a Bundle from the service, or a PayOrder).
 */
package com.xiaomi.mitv.osspay.sdk.data;

public class a {
    private final int code;
    private final String message;
    private final Object payload;

    public a(int code, String message) {
        this(code, message, null);
    }

    public a(int code, String message, Object payload) {
        this.code = code;
        this.message = message;
        this.payload = payload;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    public Object c() {
        return payload;
    }
}
