/*
 * Robolectric tests for the screen that lists one course's videos ten per page, always opened for
 * course 5802. The open helper stores the activity and its list in fields that page() and the
 * assertions share. It waits until the adapter exists and more than one row is laid out. Tests
 * press DPAD right to turn pages, and click rows to see where playing leads for a guest, a
 * logged-in user and a VIP. One test checks that a page fetch ending after the screen is destroyed
 * shows no toast.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alvoro.playUI.IJKPlayerActivity;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class CourseLookActivityTest {
    private CourseLookActivity activity;
    private RecyclerViewTV rows;

    @After
    public void backend() {
        server.BackendServer.reset();
    }

    private void open() throws Exception {
        activity = Remote.open(CourseLookActivity.class, new Intent().putExtra("courseId", "5802").putExtra("title", "科技名人"));
        rows = activity.findViewById(R.id.course_look_list);
        Device.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 1);
    }

    private String page() {
        return ((TextView) activity.findViewById(R.id.total_page)).getText().toString();
    }

    @Test
    public void listsVideosPageByPageAndStopsAtTheLast() throws Exception {
        Helper.setUserId(-1);
        open();
        // The course has 12 videos: two pages, with ten rows and then two.
        assertEquals("共1/2页", page());
        assertEquals(10, rows.getAdapter().getItemCount());
        Remote.press(rows, KeyEvent.KEYCODE_DPAD_RIGHT);
        Device.waitFor(() -> "共2/2页".equals(page()));
        assertEquals(2, rows.getAdapter().getItemCount());
        // At the last page another right press shows a toast and leaves the page label unchanged.
        Remote.press(rows, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals("共2/2页", page());
    }

    @Test
    public void playingGoesThroughTheLoginAndVipGates() throws Exception {
        Helper.setUserId(-1);
        open();
        Remote.click(rows.getChildAt(0));
        Intent free = Remote.started(activity);
        assertEquals(IJKPlayerActivity.class.getName(), free.getComponent().getClassName());
        // Row 0 plays even for a guest, and the player receives the row's position as
        // EXTRA_PLAY_VIDEO_POSITION.
        assertEquals(0, free.getIntExtra("EXTRA_PLAY_VIDEO_POSITION", -1));
        Remote.click(rows.getChildAt(1));
        assertEquals(LoginActivity.class.getName(), Remote.next(activity));

        int uid = Remote.register("15760050041", "pw41");
        Remote.login("15760050041", "pw41", -1);
        // The screen is reopened after each change of user or VIP state so that its rows are built
        // for that state.
        open();
        Remote.click(rows.getChildAt(1));
        assertEquals(VIPOrderActivity.class.getName(), Remote.next(activity));
        assertEquals("该视频需要购买后观看", ShadowToast.getTextOfLatestToast());

        Remote.vip(uid);
        open();
        Remote.click(rows.getChildAt(1));
        Intent paid = Remote.started(activity);
        assertEquals(IJKPlayerActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals(1, paid.getIntExtra("EXTRA_PLAY_VIDEO_POSITION", -1));
    }

    @Test
    public void aFetchEndingAfterThePageIsLeftChangesNothing() throws Exception {
        Helper.setUserId(-1);
        server.BackendServer.start();
        // Storage permissions are granted here because this test builds the activity directly and
        // keeps the controller, so that it can pause, stop and destroy it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CourseLookActivity> page = Robolectric.buildActivity(CourseLookActivity.class,
                new Intent().putExtra("courseId", "5802").putExtra("title", "科技名人")).setup();
        activity = page.get();
        rows = activity.findViewById(R.id.course_look_list);
        Device.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 1);
        // Page 2 comes on a slow line (a long answer), and the page is left before it has come.
        String second = Remote.post("Api2/Video/videoList", "courseid", "5802", "page", "2", "nums", "10").toString();
        server.BackendServer.override("Api2/Video/videoList", "{" + " ".repeat(2_000_000) + second.substring(1));
        int toasts = ShadowToast.shownToastCount();
        // Threads alive before the click are remembered; a thread that appears afterwards with
        // Java's default "Thread-" name prefix is taken as the fetch and joined for up to 10 s.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        activity.findViewById(R.id.right_icon).performClick();
        activity.finish();
        page.pause().stop().destroy();
        for (Thread fetch : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(fetch) && fetch.getName().startsWith("Thread-")) fetch.join(10_000);
        }
        // Idling the main looper runs anything the finished fetch posted back; the toast count
        // must stay the same.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
