/*
 * Answers every payment request at once with RESULT_CANCELED, returning the caller's appSerialNo
 * in the result Intent and finishing without showing any content.
 */
package com.welsanor.huan_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Huan TV pay module wrapper, here a billing stand-in: there is no Huan pay gateway to talk to, so
 * it shows nothing and answers every request unpaid. It returns RESULT_CANCELED, echoing the
 * order's appSerialNo, and closes. PaymentMethodActivity starts it for result (request code 1)
 * with productName, productCount, productPrice, appSerialNo, appPayKey, noticeUrl and huan.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        // Echoing appSerialNo lets the caller match the result to its order; the value is null
        // when the request carried none.
        result.putExtra("appSerialNo", getIntent().getStringExtra("appSerialNo"));
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
