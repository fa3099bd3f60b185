/*
 * Walks the tiles of the home screen's pager pages and records what each one opens. open focuses a
 * tile and presses ENTER, then sums up the started Intent as "tileId>Activity key=value". page
 * collects a page's clickable tiles and opens each one, then sorts the results, so the checks do
 * not depend on layout order. The tests compare whole pages against expected summaries. They also
 * cover a failed Typography fetch after the screen is gone, and the screens opened before and
 * after a login. The setup comes from InfantIntelligenceActivityTest, and tearDown resets
 * server.BackendServer.
 */
package com.welsanor.fragment;

import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adapter.MyPagerAdapter;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.Device;
import com.welsanor.view.gelingtv.InfantIntelligenceActivity;
import com.welsanor.view.gelingtv.InfantIntelligenceActivityTest;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.Remote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {
    @Before
    public void setUp() {
        // Uses the same setup as InfantIntelligenceActivityTest, so both tests see the same
        // backend and environment.
        new InfantIntelligenceActivityTest().setUp();
    }

    @After
    public void tearDown() {
        // Clears overrides such as the failing Typography answer, so they do not leak into the
        // next test.
        server.BackendServer.reset();
    }

    /** Focuses the tile, presses OK and tells what it started: "tile>Screen extras". */
    private static String open(InfantIntelligenceActivity home, View tile) throws Exception {
        tile.requestFocus();
        Remote.press(tile, KEYCODE_ENTER);
        Intent i = shadowOf(home).getNextStartedActivity();
        // getShortClassName starts with '.' for activities in the app package, so substring(1)
        // drops it; for example ".SearchActivity" gives "SearchActivity".
        String s = home.getResources().getResourceEntryName(tile.getId()) + ">" + i.getComponent().getShortClassName().substring(1);
        for (String key : new String[] {"categoryId", "bgUrl", "courseId"}) {
            String v = i.getStringExtra(key);
            // Only the text after the last '/' is kept, so a URL "a/b/c.png" appears as "c.png"
            // and a plain id stays as is.
            if (v != null) s += " " + key + "=" + v.substring(v.lastIndexOf('/') + 1);
        }
        return s;
    }

    /** Every tile of page i, in layout order, and what each opens. */
    private static String page(InfantIntelligenceActivity home, int i) throws Exception {
        // Selecting the page first makes the pager create and attach that fragment's view.
        home.mViewPager.setCurrentItem(i);
        ViewGroup root = (ViewGroup) ((MyPagerAdapter) home.mViewPager.getAdapter()).fragments.get(i).getView();
        // The view exists only after the fragment is attached, so the wait checks for null before
        // checking isShown.
        Device.waitFor(() -> root != null && root.isShown());
        List<View> tiles = new ArrayList<>(); // taken first: a focused tile is brought to the front
        for (int c = 0; c < root.getChildCount(); c++) {
            // Only RelativeLayout children with a click listener count as tiles; other children of
            // the page are skipped.
            if (root.getChildAt(c) instanceof RelativeLayout && root.getChildAt(c).hasOnClickListeners()) tiles.add(root.getChildAt(c));
        }
        List<String> opened = new ArrayList<>();
        for (View tile : tiles) opened.add(open(home, tile));
        // Sorting by the summary string removes any dependence on child order.
        Collections.sort(opened);
        return String.join("\n", opened);
    }

    private static String pages(String... lines) {
        return String.join("\n", lines);
    }

    @Test
    public void eachTileOfTheFixedPagesOpensItsCategoryOrCourse() throws Exception {
        InfantIntelligenceActivity home = InfantIntelligenceActivityTest.home();
        // Prefix and background shared by the expected lines of page 1.
        String school = ">PrimarySchoolActivity categoryId=", bg1 = " bgUrl=597957a83c9ff.png";
        assertEquals(pages("bedtime_stories" + school + "75" + bg1, "fairy_tales" + school + "72" + bg1,
                "ico_collect" + school + "67" + bg1, "ico_history_story" + school + "66" + bg1, "ico_seek" + school + "68" + bg1,
                "parent_child_interaction" + school + "77" + bg1, "safety_knowledge" + school + "76" + bg1,
                "three_character" + school + "74" + bg1, "three_character_classic" + school + "73" + bg1), page(home, 1));
        assertEquals(pages("bedtime_stories" + school + "36 bgUrl=59797d05e081a.png", "fairy_tales" + school + "31 bgUrl=597af659147c9.png",
                "ico_collect" + school + "34 bgUrl=59797d05e081a.png", "ico_history_story" + school + "78 bgUrl=59797d05e081a.png",
                "ico_seek" + school + "35 bgUrl=59797d05e081a.png", "safety_knowledge" + school + "33 bgUrl=597af659147c9.png",
                "three_character_classic" + school + "32 bgUrl=597af659147c9.png"), page(home, 2));
        assertEquals(pages("bedtime_stories" + school + "49 bgUrl=597b08c6ecb6d.png", "fairy_tales" + school + "53 bgUrl=597aff7db23d6.png",
                "ico_collect" + school + "47 bgUrl=597e8cd5c9e8b.png", "ico_history_story" + school + "46 bgUrl=597e8cd5c9e8b.png",
                "ico_seek" + school + "48 bgUrl=597e8cd5c9e8b.png", "parent_child_interaction" + school + "51 bgUrl=597b08c6ecb6d.png",
                "safety_knowledge" + school + "50 bgUrl=597b08c6ecb6d.png", "three_character_classic" + school + "52 bgUrl=597af6afc16f3.png"),
                page(home, 3));
        assertEquals(pages("bedtime_stories" + school + "78 bgUrl=59797d05e081a.png", "fairy_tales" + school + "58 bgUrl=59a96c4475ee8.png",
                "ico_collect" + school + "56 bgUrl=58f75d5adadf4.png", "ico_history_story" + school + "54 bgUrl=58f75cef8e940.png",
                "safety_knowledge" + school + "55 bgUrl=597e7d4fa5cea.png", "three_character_classic>CourseDetailActivity courseId=345"),
                page(home, 4));
    }

    @Test
    public void spiritualRecommendationTilesComeFromTypographyAndSearchOpensSearch() throws Exception {
        InfantIntelligenceActivity home = InfantIntelligenceActivityTest.home();
        String school = ">PrimarySchoolActivity categoryId=";
        Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its loading dialog closes once Typography is in
        // the stand-in's Typography list starts 66, 46, 31, 54, 49: tiles 0-4 in the fragment's order
        assertEquals(pages("bedtime_stories" + school + "31 bgUrl=31_bg.png", "fairy_tales" + school + "66 bgUrl=66_bg.png",
                "ico_collect>LoginActivity", "ico_history_story>LoginActivity", "ico_seek>SearchActivity",
                "parent_child_interaction" + school + "49 bgUrl=49_bg.png", "safety_knowledge" + school + "54 bgUrl=54_bg.png",
                "three_character_classic" + school + "46 bgUrl=46_bg.png"), page(home, 0));
    }

    @Test
    public void leavingTheHomeScreenBeforeTypographyFailsIsQuiet() throws Exception {
        server.BackendServer.override("Api2/Index/Typography", null); // the stand-in answers HTTP 500
        int fetches = server.BackendServer.calls("Api2/Index/Typography");
        ActivityController<InfantIntelligenceActivity> home = Robolectric.buildActivity(InfantIntelligenceActivity.class);
        synchronized (Looper.getMainLooper().getQueue()) { // a slow network: replies reach the main thread only after this block
            home.setup();
            // Waits until the request has reached the server; its failing reply cannot be
            // delivered while the lock is held.
            Device.waitFor(() -> server.BackendServer.calls("Api2/Index/Typography") == fetches + 1);
            home.pause().stop().destroy(); // the user leaves
        }
        // Gives the background request time to fail and post its reply.
        Thread.sleep(500);
        // The test passes if delivering the error to the destroyed fragment throws nothing.
        shadowOf(Looper.getMainLooper()).idle(); // the network error reaches the fragment that has gone
    }

    @Test
    public void historyAndCollectionOpenTheirScreensAfterALogin() throws Exception {
        InfantIntelligenceActivity home = InfantIntelligenceActivityTest.home();
        View page = ((MyPagerAdapter) home.mViewPager.getAdapter()).fragments.get(0).getView();
        // With no user id stored, the history tile sends the user to LoginActivity.
        assertEquals("ico_history_story>LoginActivity", open(home, page.findViewById(R.id.ico_history_story)));
        Helper.setUserId(10001); // what a login stores
        // Once a user id is set, the same tiles open the history and collection screens.
        assertEquals("ico_history_story>WatchRecordActivity", open(home, page.findViewById(R.id.ico_history_story)));
        assertEquals("ico_collect>CourseCollectionActivity", open(home, page.findViewById(R.id.ico_collect)));
    }
}
