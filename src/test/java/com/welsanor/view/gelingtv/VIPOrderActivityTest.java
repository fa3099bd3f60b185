/*
 * Checks the membership plan screen: the yearly and monthly prices it shows, the payment screen it
 * opens with its extras, and the plan adapter's row binding on its own. openPlans is
 * package-visible so other tests can reuse a screen whose plans have loaded. It detects that by
 * the price text becoming non-empty.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.VipOrderAdapter;

import java.util.ArrayList;
import java.util.List;

import model.VipList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VIPOrderActivityTest {
    /** Opens the VIP screen and waits until its plans are shown. */
    static VIPOrderActivity openPlans() throws InterruptedException {
        VIPOrderActivity vip = Remote.open(VIPOrderActivity.class, new Intent());
        TextView price = vip.findViewById(R.id.text_price);
        // The price text stays empty until the plan reply has been bound, so a non-empty price
        // means loading is done.
        Device.waitFor(() -> price.getText().length() > 0);
        return vip;
    }

    @Test
    public void showsPlansAndOpensPaymentWithModuleAndMonth() throws Exception {
        VIPOrderActivity vip = openPlans();
        assertEquals("280.00 元/年", ((TextView) vip.findViewById(R.id.text_price)).getText().toString());
        assertEquals("30.00 元/月", ((TextView) vip.findViewById(R.id.price_hint)).getText().toString());
        assertEquals("开通全站会员，畅享全部课程", ((TextView) vip.findViewById(R.id.hint)).getText().toString());
        ImageView banner = vip.findViewById(R.id.activity_image);
        Device.waitFor(() -> banner.getDrawable() != null);

        // After RIGHT, the monthly price fills the main price text. The extras read below, one
        // month at 30.0 with discount 0.95, show which plan ENTER ordered after LEFT.
        Remote.press(vip.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("30.00 元/月", ((TextView) vip.findViewById(R.id.text_price)).getText().toString());
        Remote.press(vip.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_LEFT);
        Remote.press(vip.getWindow().getDecorView(), KeyEvent.KEYCODE_ENTER);
        ShadowActivity.IntentForResult started = shadowOf(vip).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(PaymentMethodActivity.class.getName(), started.intent.getComponent().getClassName());
        // Payment is started for a result with request code 2. moduleId travels as a String, while
        // numMonth, price, discount and orderTimeType are typed extras, so readers must use the
        // matching getters.
        assertEquals(2, started.requestCode);
        assertEquals("1", started.intent.getStringExtra("moduleId"));
        assertEquals(1, started.intent.getIntExtra("numMonth", -1));
        assertEquals(30.0, started.intent.getDoubleExtra("price", 0), 0);
        assertEquals(0.95, started.intent.getDoubleExtra("discount", 0), 0);
        assertEquals(0, started.intent.getIntExtra("orderTimeType", -1));
    }

    @Test
    public void planAdapterShowsEveryPlan() throws Exception {
        VIPOrderActivity vip = openPlans();
        List<VipList> plans = new ArrayList<>();
        for (String name : new String[]{"小学课堂", "中学课堂", "全站会员"}) {
            VipList plan = new VipList();
            plan.name = name;
            plans.add(plan);
        }
        // This list is never attached to a window, so it is measured and laid out by hand at 400
        // by 720. Without that step it would have no child rows to read.
        RecyclerView list = new RecyclerView(vip);
        list.setLayoutManager(new LinearLayoutManager(vip));
        list.setAdapter(new VipOrderAdapter(vip, plans, 3));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 720);
        // Three rows for three plans shows the adapter binds every plan, and the last row carries
        // the last plan's name.
        assertEquals(3, list.getChildCount());
        assertEquals("全站会员", ((TextView) list.getChildAt(2).findViewById(R.id.item_name)).getText().toString());
    }
}
