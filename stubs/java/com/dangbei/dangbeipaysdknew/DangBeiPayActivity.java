/*
 * Stand-in for the DangBei pay SDK's pay screen (vendor library, not served by any registry). It is
 * a billing stand-in: it shows nothing and answers at once with the SDK's result contract,
 * RESULT_OK plus the extras "back" (1 paid, 2 payment failed, 3 bad PID) and "Out_trade_no" (the
 * "order" extra). It answers unpaid (back=2) unless a test sets BACK_PAID into back itself;
 * nothing in the app or its launcher does.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class DangBeiPayActivity extends Activity {
    public static final int BACK_PAID = 1;
    public static final int BACK_FAILED = 2;
    public static final int BACK_BAD_PID = 3;

    /** The answer given for a well-formed order. Only a test may change it. */
    public static int back = BACK_FAILED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        result.putExtra("back", TextUtils.isEmpty(request.getStringExtra("PID")) ? BACK_BAD_PID : back);
        result.putExtra("Out_trade_no", request.getStringExtra("order"));
        setResult(RESULT_OK, result);
        finish();
    }
}
