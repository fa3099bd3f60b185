/*
 * Checks the watch record screen, which lists records ten to a page, newest first, with a page
 * label such as 1/2. Records are seeded by posting to the backend for a registered, logged-in
 * user. watch21 and waitForTwoFetches are shared with the user centre test, which runs the same
 * paging inside a fragment.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvoro.playUI.IJKPlayerActivity;
import com.alvoro.playerlibrary.ijk.Video.PlayableObject;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchRecordActivityTest {
    @Test
    public void listsRecordsPageByPageAndPlaysOne() throws Exception {
        int uid = Remote.register("15760050051", "pw51");
        Remote.login("15760050051", "pw51", -1);
        // Eleven records give two pages, ten on page 1 and one on page 2. The last one posted
        // heads page 1, as the title check below shows.
        for (int i = 1; i <= 11; i++) Remote.post("Api2/Video/addVideoRecord", "uid", "" + uid, "videoid", String.format("5802%02d", i));
        WatchRecordActivity activity = Remote.open(WatchRecordActivity.class, new Intent());
        RecyclerViewTV list = activity.findViewById(R.id.watch_record_list);
        TextView page = activity.findViewById(R.id.total_page);
        Device.waitFor(() -> "1/2".equals(page.getText().toString()) && list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("科技名人 第11课", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        // Clicking the first row starts the player, passing that record's video id as the
        // PlayableObject ID.
        Remote.click(list.getChildAt(0).findViewById(R.id.item_layout));
        Intent play = Remote.started(activity);
        assertEquals(IJKPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("580211", ((PlayableObject) play.getParcelableExtra("EXTRA_PLAY_OBJECT")).getID());

        // Focusing the right arrow, without a click, turns to page 2, which holds the one
        // remaining record.
        activity.findViewById(R.id.right_watch_icon).requestFocus();
        Device.waitFor(() -> "2/2".equals(page.getText().toString()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Adds 21 records, three pages; the oldest, 科技名人 第1课, is alone on page 3. */
    static void watch21(int uid) throws Exception {
        for (int i = 1; i <= 21; i++) {
            // Ids come from three series of 12, 5 and 4, posted oldest first, so the first post is
            // the one left alone on page 3.
            String video = i <= 12 ? String.format("5802%02d", i) : i <= 17 ? "3450" + (i - 12) : "68010" + (i - 17);
            Remote.post("Api2/Video/addVideoRecord", "uid", "" + uid, "videoid", video);
        }
    }

    /** Waits until both page fetches have been answered and their replies handled. */
    static void waitForTwoFetches(int before, TextView page, String label) throws Exception {
        // The count confirms that both requests reached the backend. The sleep lets both replies
        // be handled, so the label check sees the state after both of them.
        Device.waitFor(() -> server.BackendServer.calls("Api2/Video/record") == before + 2);
        Thread.sleep(500);
        Device.waitFor(() -> label.equals(page.getText().toString()));
    }

    @Test
    public void twoQuickPageTurnsShowTheLastPageOnce() throws Exception {
        int uid = Remote.register("15760050052", "pw52");
        Remote.login("15760050052", "pw52", -1);
        watch21(uid);
        WatchRecordActivity activity = Remote.open(WatchRecordActivity.class, new Intent());
        RecyclerViewTV list = activity.findViewById(R.id.watch_record_list);
        TextView page = activity.findViewById(R.id.total_page);
        Device.waitFor(() -> "1/3".equals(page.getText().toString()));
        int fetches = server.BackendServer.calls("Api2/Video/record");

        View right = activity.findViewById(R.id.right_watch_icon);
        right.performClick();
        right.performClick(); // OK twice, before page 2 has come
        waitForTwoFetches(fetches, page, "3/3");
        // A single item on page 3 shows that two clicks turned two pages and that the second reply
        // is the one left shown.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("科技名人 第1课", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    }
}
