/*
 * Exercises the user centre, whose left menu drives a ViewPager of four fragments: user info,
 * orders, watch records and about. Users are registered and logged in through Remote against the
 * test backend. Orders and watch records are seeded by posting straight to the API, and fragments
 * are looked up by type among those attached so their views can be read. Further tests cover
 * record paging when OK is pressed twice quickly, replies that arrive after the screen or fragment
 * is gone, focus moves between menu and content, and logout.
 */
package com.welsanor.view.gelingtv;

import static com.welsanor.view.gelingtv.Remote.login;
import static com.welsanor.view.gelingtv.Remote.open;
import static com.welsanor.view.gelingtv.Remote.press;
import static com.welsanor.view.gelingtv.Remote.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoro.playUI.IJKPlayerActivity;
import com.welsanor.fragment.AboutUsFragment;
import com.welsanor.fragment.OrderFragment;
import com.welsanor.fragment.UserInfoFragment;
import com.welsanor.fragment.WatchRecordFragment;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import utils.Helper;
import utils.SendHttpPostUtil;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Short names for the D-pad keys that the tests press on the window's decor view.
     */
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, ENTER = KeyEvent.KEYCODE_ENTER;

    /**
     * Every test talks to the backend, so the server is started before each one.
     */
    @Before
    public void startServer() {
        server.BackendServer.start();
    }

    /**
     * Returns the view of the first attached fragment of the given type. If none is attached, the
     * test fails with the type's simple name.
     */
    private static View page(UserInfoActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName() + " is not attached");
    }

    /** Logs in through LoginActivity with updateActivity 1 and opens the UserInfoActivity that it starts. */
    private static UserInfoActivity userCentre(String phone, String password) throws Exception {
        // Logging in with updateActivity 1 starts UserInfoActivity. The started intent is checked
        // and then used to open the centre, so the extras from the login flow reach it.
        Intent next = shadowOf(login(phone, password, 1)).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        return open(UserInfoActivity.class, next);
    }

    @Test
    public void pagesShowTheUserOrdersWatchRecordsAndAbout() throws Exception {
        int uid = register("15760050021", "pw21");
        Map<String, String> p = new TreeMap<>();
        // The order request and the watch-record post share this map; videoid is added only before
        // the second one.
        p.put("uid", "" + uid);
        p.put("moduleid", "2");
        p.put("month", "1");
        // The order's out_trade_no is marked paid, so the user centre must then show the user_vip
        // drawable and the order row.
        server.BackendServer.markPaid(new JSONObject(SendHttpPostUtil.postBody(
                "http://tv.example/index.php/Api2/Wxpay/index", p)).getString("out_trade_no"));
        p.put("videoid", "660101");
        SendHttpPostUtil.postBody("http://video-api.example/index.php/Api2/Video/addVideoRecord", p);
        UserInfoActivity activity = userCentre("15760050021", "pw21");
        View w = activity.getWindow().getDecorView();

        View info = page(activity, UserInfoFragment.class);
        assertEquals("用户ID：" + uid, ((TextView) info.findViewById(R.id.username)).getText().toString());
        assertEquals("手机号码：15760050021", ((TextView) info.findViewById(R.id.phone_number)).getText().toString());
        assertEquals(R.drawable.user_vip, shadowOf(((ImageView) info.findViewById(R.id.vip_hint)).getDrawable()).getCreatedFromResId());

        RecyclerView orders = page(activity, OrderFragment.class).findViewById(R.id.vipOrderRecyclerView);
        Device.waitFor(() -> orders.getAdapter() != null && orders.getChildCount() == 1);
        assertEquals("中学课堂", ((TextView) orders.getChildAt(0).findViewById(R.id.item_name)).getText().toString());

        // Two DOWN presses move the menu from user info through orders to watch records, which is
        // pager page 2.
        press(w, DOWN, DOWN);
        assertEquals(2, activity.mViewPager.getCurrentItem());
        RecyclerView records = page(activity, WatchRecordFragment.class).findViewById(R.id.watch_record_list);
        Device.waitFor(() -> records.getChildCount() == 1);
        assertEquals("语文七年级上册（必修） 第1课", ((TextView) records.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        // RIGHT moves focus from the menu into the record list, and ENTER on that record starts
        // IJKPlayerActivity.
        press(w, RIGHT);
        assertTrue(records.getChildAt(0).isFocused());
        press(w, ENTER);
        assertEquals(IJKPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Focusing the about entry directly, without any key, must still switch the pager to page
        // 3.
        activity.findViewById(R.id.about_us).requestFocus();
        assertEquals(3, activity.mViewPager.getCurrentItem());
        assertNotNull(page(activity, AboutUsFragment.class).getBackground());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sun).getVisibility());
    }

    /** The user centre on its watch record page, with 21 records: three pages, the first shown. */
    private static View recordPage(ActivityController<UserInfoActivity> centre, int uid) throws Exception {
        WatchRecordActivityTest.watch21(uid);
        UserInfoActivity activity = centre.setup().windowFocusChanged(true).get();
        press(activity.getWindow().getDecorView(), DOWN, DOWN);
        View records = page(activity, WatchRecordFragment.class);
        Device.waitFor(() -> "1/3".equals(((TextView) records.findViewById(R.id.total_page)).getText().toString()));
        return records;
    }

    /**
     * Builds the controller without running any lifecycle step, so callers decide when to set up
     * and when to destroy the activity.
     */
    private static ActivityController<UserInfoActivity> centre(String phone, String password) throws Exception {
        Intent next = shadowOf(login(phone, password, 1)).getNextStartedActivity();
        return Robolectric.buildActivity(UserInfoActivity.class, next);
    }

    @Test
    public void twoQuickRecordPageTurnsShowTheLastPageOnce() throws Exception {
        int uid = register("15760050024", "pw24");
        View records = recordPage(centre("15760050024", "pw24"), uid);
        RecyclerView list = records.findViewById(R.id.watch_record_list);
        // Counting record fetches before the clicks lets waitForTwoFetches wait for exactly two
        // more, one per click.
        int fetches = server.BackendServer.calls("Api2/Video/record");
        records.findViewById(R.id.right_watch_icon).performClick();
        records.findViewById(R.id.right_watch_icon).performClick(); // OK twice, before page 2 has come
        WatchRecordActivityTest.waitForTwoFetches(fetches, records.findViewById(R.id.total_page), "3/3");
        // Page 3 holds only the oldest record. One item with that title shows it is page 3 that
        // stays shown after both replies.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("科技名人 第1课", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void leavingBeforeARecordPageComesIsQuiet() throws Exception {
        int uid = register("15760050025", "pw25");
        ActivityController<UserInfoActivity> centre = centre("15760050025", "pw25");
        View records = recordPage(centre, uid);
        int fetches = server.BackendServer.calls("Api2/Video/record");
        // The fetch count confirms the page 2 request went out before the activity is destroyed
        // inside the block.
        synchronized (Looper.getMainLooper().getQueue()) { // a slow network: replies reach the main thread only after this block
            records.findViewById(R.id.right_watch_icon).performClick();
            Device.waitFor(() -> server.BackendServer.calls("Api2/Video/record") == fetches + 1);
            centre.pause().stop().destroy(); // back, before page 2 has come
        }
        // The sleep gives the held reply time to be queued; the test passes if handling it after
        // destroy throws nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle(); // page 2's reply reaches the fragment that has gone
    }

    @Test
    public void leftMenuSwitchesPagesAndTheEmptyOrderButtonOpensVipOrder() throws Exception {
        register("15760050022", "pw22");
        UserInfoActivity activity = userCentre("15760050022", "pw22");
        View w = activity.getWindow().getDecorView();
        assertTrue(activity.findViewById(R.id.user_info).isFocused());
        // expected[i] is the pager page after keys[i]: three DOWN presses walk from 0 to 3, and
        // three UP presses walk back to 0.
        int[] expected = {1, 2, 3, 2, 1, 0};
        int[] keys = {DOWN, DOWN, DOWN, UP, UP, UP};
        for (int i = 0; i < keys.length; i++) {
            press(w, keys[i]);
            assertEquals(expected[i], activity.mViewPager.getCurrentItem());
        }
        // RIGHT moves into the info page, and UP must bring focus back to the menu's user_info
        // entry.
        press(w, RIGHT, UP);
        assertTrue(activity.findViewById(R.id.user_info).isFocused());

        press(w, DOWN);
        View empty = page(activity, OrderFragment.class).findViewById(R.id.no_data_order);
        // A user with no orders gets the no_data_order view. It takes focus with RIGHT and opens
        // VIPOrderActivity with ENTER, after which UP lands on the vip_order menu entry.
        Device.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        press(w, RIGHT);
        assertTrue(empty.isFocused());
        press(w, ENTER);
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VIPOrderActivity.class.getName(), vip.getComponent().getClassName());
        press(w, UP);
        assertTrue(activity.findViewById(R.id.vip_order).isFocused());
    }

    @Test
    public void backLeavesAndLogoutClearsTheUser() throws Exception {
        register("15760050023", "pw23");
        UserInfoActivity activity = userCentre("15760050023", "pw23");
        press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        // BACK only finishes the screen; the stored phone is kept, so the user is still logged in.
        assertEquals("15760050023", Helper.getPhone());

        // A fresh centre for the same stored user. RIGHT, RIGHT, ENTER reaches logout, which
        // finishes the screen, sets the user id to -1 and clears the phone.
        activity = open(UserInfoActivity.class, new Intent());
        press(activity.getWindow().getDecorView(), RIGHT, RIGHT, ENTER);
        assertTrue(activity.isFinishing());
        assertEquals(-1, Helper.getUserId());
        assertEquals("", Helper.getPhone());
    }

    /** The order page is left before its request ends; the reply that comes later is dropped. */
    @Test
    public void ordersReplyAfterLeavingIsDropped() throws Exception {
        UserInfoActivity activity = open(UserInfoActivity.class, new Intent());
        // The fragment is added and at once removed, so its order request is still outstanding.
        // After the sleep, idling hands the reply to the removed fragment, and the test passes if
        // nothing throws.
        OrderFragment orders = OrderFragment.newInstance(activity, 1);
        activity.getSupportFragmentManager().beginTransaction().add(orders, "orders").commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(orders).commitNow();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
