/*
 * Robolectric tests for the home screen. It has a five-tab strip (a RecyclerView) above a
 * ViewPager of fragment pages, with vip and user buttons above the tabs. home() opens it and waits
 * until focus lands on a child of a RecyclerView. Tests drive it with DPAD presses and read back a
 * one-string focus description, the pager's current item, the tab adapter's selection or the next
 * started activity. The local BackendServer is started before each test so that the add-download
 * request can be counted.
 */
package com.welsanor.view.gelingtv;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.MyPagerAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsanor.fragment.DevelopmentFragment;
import com.welsanor.fragment.MicroClassFragment;
import com.welsanor.fragment.SimultaneousTranscriptionFragment;
import com.welsanor.fragment.SpecialClassFragment;
import com.welsanor.fragment.SpiritualRecommendationFragment;

import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class InfantIntelligenceActivityTest {
    private static final String ADD_DOWNLOAD = "Api2/Index/addDownload";

    @Before
    public void setUp() {
        server.BackendServer.start();
    }

    /** Opens the home screen and waits for its first tab to take focus. */
    public static InfantIntelligenceActivity home() throws Exception {
        InfantIntelligenceActivity home = Remote.open(InfantIntelligenceActivity.class, new Intent());
        Device.waitFor(() -> home.getCurrentFocus() != null && home.getCurrentFocus().getParent() instanceof RecyclerView);
        return home;
    }

    static String focus(InfantIntelligenceActivity home) {
        View v = home.getCurrentFocus();
        // Builds the resource entry name plus the tag when there is one. Tab tags read index:name
        // and page buttons carry their fragment's class name and page index. One string therefore
        // tells both which view and which page holds focus, for example "ico_history_story"
        // followed by the fragment class name and 0.
        return home.getResources().getResourceEntryName(v.getId()) + (v.getTag() == null ? "" : " " + v.getTag());
    }

    static String nextStarted(InfantIntelligenceActivity home) {
        Intent i = shadowOf(home).getNextStartedActivity();
        // Short class names keep their leading dot. The moduleId extra is added only when present
        // and is read with 0 as the default.
        return i.getComponent().getShortClassName() + (i.hasExtra("moduleId") ? " moduleId=" + i.getIntExtra("moduleId", 0) : "");
    }

    @Test
    public void tabStripShowsFiveTabsEachWithItsPage() throws Exception {
        InfantIntelligenceActivity home = home();
        RecyclerView tabs = home.findViewById(R.id.mHsv);
        assertEquals(5, tabs.getAdapter().getItemCount());
        List<Class<?>> pages = Arrays.asList(SpiritualRecommendationFragment.class, SimultaneousTranscriptionFragment.class,
                MicroClassFragment.class, SpecialClassFragment.class, DevelopmentFragment.class);
        String[] names = {"精品推荐", "同步培优", "微课", "专题课堂", "能力拓展"};
        for (int i = 0; i < 5; i++) {
            // Each right press moves one tab. The pager follows focus without Enter, showing page
            // i built from the fragment class at the same index.
            if (i > 0) Remote.press(tabs, KEYCODE_DPAD_RIGHT);
            assertEquals("item_children_layout " + i + ":" + names[i], focus(home));
            assertEquals(i, home.mViewPager.getCurrentItem());
            assertSame(pages.get(i), ((MyPagerAdapter) home.mViewPager.getAdapter()).fragments.get(i).getClass());
        }
    }

    @Test
    public void dpadMovesThroughTabsButtonsAndPages() throws Exception {
        InfantIntelligenceActivity home = home();
        View screen = home.getWindow().getDecorView();
        String page0 = " " + SpiritualRecommendationFragment.class.getName() + "0";

        // Down from the tab strip enters page 0 at its first button, and right moves within the
        // page. isShown asserts that the focused view is visible.
        Remote.press(screen, KEYCODE_DPAD_DOWN);
        assertEquals("ico_history_story" + page0, focus(home));
        Remote.press(screen, KEYCODE_DPAD_RIGHT);
        assertEquals("fairy_tales" + page0, focus(home));
        assertTrue(home.getCurrentFocus().isShown());

        Remote.press(screen, KEYCODE_DPAD_UP);
        assertEquals("item_children_layout 0:精品推荐", focus(home));
        assertTrue(home.getCurrentFocus().isShown());
        // Up from the tabs reaches the vip button, and right from there reaches userInfo.
        Remote.press(screen, KEYCODE_DPAD_UP);
        assertEquals("vip", focus(home));
        Remote.press(screen, KEYCODE_DPAD_RIGHT);
        assertEquals("userInfo", focus(home));
        assertTrue(home.getCurrentFocus().isShown());
        Remote.press(screen, KEYCODE_DPAD_DOWN); // back to the selected tab
        assertEquals("item_children_layout 0:精品推荐", focus(home));
        // A second down re-enters page 0 at the same first button, and the pager has not moved.
        Remote.press(screen, KEYCODE_DPAD_DOWN);
        assertEquals("ico_history_story" + page0, focus(home));
        assertTrue(home.getCurrentFocus().isShown());
        assertEquals(0, home.mViewPager.getCurrentItem());
    }

    @Test
    public void rightAndLeftAtAPageEdgeTurnThePage() throws Exception {
        InfantIntelligenceActivity home = home();
        View pager = home.mViewPager;
        // From page 0's first button the first two right presses stay on the page; the third runs
        // off its right edge, turns to page 1 and moves the tab selection to 1.
        Remote.press(pager, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        assertEquals(0, home.mViewPager.getCurrentItem());
        Remote.press(pager, KEYCODE_DPAD_RIGHT);
        assertEquals(1, home.mViewPager.getCurrentItem());
        assertTrue(focus(home).endsWith(SimultaneousTranscriptionFragment.class.getName() + "1"));
        RecyclerView tabs = home.findViewById(R.id.mHsv);
        assertEquals(1, ((adapter.InfantIntelligenceAdapter) tabs.getAdapter()).getSelected());

        // On page 1 two left presses return to its first button, and a third turns back to page 0
        // with the tab selection following.
        Remote.press(pager, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT);
        assertEquals("ico_history_story " + SimultaneousTranscriptionFragment.class.getName() + "1", focus(home));
        Remote.press(pager, KEYCODE_DPAD_LEFT);
        assertEquals(0, home.mViewPager.getCurrentItem());
        assertEquals(0, ((adapter.InfantIntelligenceAdapter) tabs.getAdapter()).getSelected());
    }

    @Test
    public void vipAndUserButtonsOpenTheirScreens() throws Exception {
        InfantIntelligenceActivity home = home();
        View vip = home.findViewById(R.id.vip);
        // The keys are sent through the vip view, but the button that acts follows focus. Up moves
        // focus onto vip, whose Enter opens the order screen with moduleId 1. Right moves to the
        // user button, whose Enter goes to login while nobody is logged in.
        Remote.press(vip, KEYCODE_DPAD_UP, KEYCODE_ENTER);
        assertEquals(".VIPOrderActivity moduleId=1", nextStarted(home));
        Remote.press(vip, KEYCODE_DPAD_RIGHT, KEYCODE_ENTER);
        assertEquals(".LoginActivity", nextStarted(home));
        Helper.setUserId(10001); // what a login stores
        Remote.press(vip, KEYCODE_ENTER);
        assertEquals(".UserInfoActivity", nextStarted(home));
    }

    @Test
    public void firstLaunchSendsAddDownloadOnce() throws Exception {
        // Counting from the value before the launch makes the test independent of requests
        // recorded earlier. The half-second sleep gives the second launch time to send a request
        // before the count is checked again.
        int sent = server.BackendServer.calls(ADD_DOWNLOAD);
        home();
        Device.waitFor(() -> server.BackendServer.calls(ADD_DOWNLOAD) == sent + 1);
        home();
        Thread.sleep(500);
        assertEquals(sent + 1, server.BackendServer.calls(ADD_DOWNLOAD));
    }

    @Test
    public void backShowsOutDialogWhoseCancelClosesItAndConfirmEndsTheApp() throws Exception {
        InfantIntelligenceActivity home = home();
        // Outside touch mode, views keep focus, so the dialog opens with its confirm button
        // focused.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV
        Remote.press(home.mViewPager, KEYCODE_BACK);
        Dialog out = ShadowDialog.getLatestDialog();
        assertTrue(out.isShowing());
        assertEquals("确定要退出吗？", ((TextView) out.findViewById(R.id.title_hint)).getText().toString());
        // Right moves focus from confirm to cancel, and Enter on cancel only closes the dialog.
        assertEquals(R.id.confirm, out.getCurrentFocus().getId());
        Remote.press(out.getWindow().getDecorView(), KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.cancel, out.getCurrentFocus().getId());
        Remote.press(out.getWindow().getDecorView(), KEYCODE_ENTER);
        assertFalse(out.isShowing());

        Remote.press(home.mViewPager, KEYCODE_BACK);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // A new dialog opens with confirm focused again. The test expects Enter there to end the
        // app, with Remote.exitStatus reporting status 0.
        assertEquals(Integer.valueOf(0), Remote.exitStatus(() -> Remote.press(again.getWindow().getDecorView(), KEYCODE_ENTER)));
    }
}
