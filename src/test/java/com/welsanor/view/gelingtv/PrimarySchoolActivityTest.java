/*
 * Tests the category course list. It opens with a category id and an optional background URL and
 * fills a RecyclerViewTV from Api2/Course/getCourse. OK on a tile opens CourseDetailActivity for
 * that course. The tests change the static ConfigInfo.PAGE_SIZE and may override the server's
 * reply, so tearDown restores both after each test.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import config.ConfigInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrimarySchoolActivityTest {
    @After
    public void tearDown() {
        // PAGE_SIZE is static and would otherwise keep the 1 set in the paging test for every
        // later test.
        ConfigInfo.PAGE_SIZE = 50;
        // Drops the reply override made in the icon test, so later tests get the server's usual
        // course list.
        server.BackendServer.reset();
    }

    @Test
    public void listsCategoryOnItsBackgroundAndOpensDetail() throws Exception {
        PrimarySchoolActivity activity = Remote.open(PrimarySchoolActivity.class, new Intent()
                .putExtra("categoryId", "66").putExtra("bgUrl", "http://img.example/images/category/66_bg.png"));
        RecyclerViewTV list = activity.findViewById(R.id.primary_school_recycler);
        // Category 66 answers with two courses; the wait also needs a focused view, because the
        // key presses go to the focused view.
        Device.waitFor(() -> Remote.focus(activity) != null && list.getAdapter().getItemCount() == 2);
        // The background URL is checked through the tag of the background group.
        assertEquals("http://img.example/images/category/66_bg.png", activity.findViewById(R.id.back_ad_group).getTag());

        Remote.press(list, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        Intent detail = Remote.started(activity);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // DPAD_RIGHT moves from the first course to the second, so the detail opened is for 6602.
        assertEquals("6602", detail.getStringExtra("courseId"));
    }

    @Test
    public void pagesOnAtTheEndAndStopsAfterTheLastPage() throws Exception {
        ConfigInfo.PAGE_SIZE = 1;
        PrimarySchoolActivity activity = Remote.open(PrimarySchoolActivity.class, new Intent().putExtra("categoryId", "66"));
        RecyclerViewTV list = activity.findViewById(R.id.primary_school_recycler);
        // Focus on the only item of page 1 is the end of the list, so page 2 is appended.
        Device.waitFor(() -> Remote.focus(activity) != null && list.getAdapter().getItemCount() == 2);
        // The request count is taken once page 2 has arrived; the same count after moving onto its
        // item shows that no further page was asked for past the last one.
        int asked = server.BackendServer.calls("Api2/Course/getCourse");
        Remote.press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
        Device.waitFor(() -> list.getChildAt(1).isFocused());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(asked, server.BackendServer.calls("Api2/Course/getCourse"));
        Remote.press(list, KeyEvent.KEYCODE_ENTER);
        Intent detail = Remote.started(activity);
        assertNotNull(detail);
        assertEquals("6602", detail.getStringExtra("courseId"));
    }

    @Test
    public void aTileWithoutIconShowsNoEarlierIcon() throws Exception {
        StringBuilder lists = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // The first eight courses get an icon URL and the last eight an empty icon string.
            String icon = i < 8 ? "http://img.example/images/course/66" + i + ".png" : "";
            lists.append(i == 0 ? "" : ",").append("{\"id\":\"66" + i + "\",\"name\":\"课程" + i + "\",\"icon\":\"" + icon + "\"}");
        }
        server.BackendServer.start();
        // A count of 16 with all sixteen courses in one reply, so the list holds a single page.
        server.BackendServer.override("Api2/Course/getCourse", "{\"code\":200,\"msg\":\"ok\",\"count\":16,\"lists\":[" + lists + "]}");
        PrimarySchoolActivity activity = Remote.open(PrimarySchoolActivity.class, new Intent().putExtra("categoryId", "66"));
        RecyclerViewTV list = activity.findViewById(R.id.primary_school_recycler);
        Device.waitFor(() -> Remote.focus(activity) != null && list.getAdapter().getItemCount() == 16);
        // Moving to the last course reuses the tiles of the first ones, icons shown, for the last ones, which have none.
        for (int i = 0; i < 15; i++) Remote.press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
        Device.waitFor(() -> list.getLayoutManager().findViewByPosition(15) != null && list.getLayoutManager().findViewByPosition(15).hasFocus());
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            // Only tiles bound to courses 8 to 15, which have no icon, are checked: a reused tile
            // must show its name and no drawable left from an earlier course.
            if (list.getChildAdapterPosition(tile) < 8) continue;
            assertEquals(View.VISIBLE, tile.findViewById(R.id.item_name).getVisibility());
            assertNull(((ImageView) tile.findViewById(R.id.item_icon)).getDrawable());
        }
    }
}
