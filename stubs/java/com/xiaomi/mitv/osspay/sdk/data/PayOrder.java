/*
 * Stand-in for the Xiaomi TV pay SDK (vendor jar, not served by any registry): a paid order as
 * PayManager builds it from the pay service's reply. Prices are in fen, times in milliseconds.
 */
package com.xiaomi.mitv.osspay.sdk.data;

public class PayOrder {
    public final String miOrderId;
    public final String customerOrderId;
    public final long payTime;
    public final long createTime;
    public final long price;

    public PayOrder(String miOrderId, String customerOrderId, long payTime, long createTime, long price) {
        this.miOrderId = miOrderId;
        this.customerOrderId = customerOrderId;
        this.payTime = payTime;
        this.createTime = createTime;
        this.price = price;
    }
}
