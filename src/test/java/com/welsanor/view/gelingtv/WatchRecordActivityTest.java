package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
        for (int i = 1; i <= 11; i++) Remote.post("Api2/Video/addVideoRecord", "uid", "" + uid, "videoid", String.format("5802%02d", i));
        WatchRecordActivity activity = Remote.open(WatchRecordActivity.class, new Intent());
        RecyclerViewTV list = activity.findViewById(R.id.watch_record_list);
        TextView page = activity.findViewById(R.id.total_page);
        Device.waitFor(() -> "1/2".equals(page.getText().toString()) && list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("科技名人 第11课", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        Remote.click(list.getChildAt(0).findViewById(R.id.item_layout));
        Intent play = Remote.started(activity);
        assertEquals(IJKPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("580211", ((PlayableObject) play.getParcelableExtra("EXTRA_PLAY_OBJECT")).getID());

        activity.findViewById(R.id.right_watch_icon).requestFocus();
        Device.waitFor(() -> "2/2".equals(page.getText().toString()));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
