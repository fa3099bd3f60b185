/*
 * Plain holder for payment-order fields, with no logic of its own.
 */
package model;

public class PayModel {
    public long MI_APP_ID;
    public String productName;
    public String content;
    public long order_fee;
    public String out_trade_no;
    public long pay_time;
    public int payType;
    public String codeUrl;
}
