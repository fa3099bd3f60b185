package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.KeyEvent;

import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import config.ConfigInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrimarySchoolActivityTest {
    @After
    public void pageSize() {
        ConfigInfo.NUM = 50;
    }

    @Test
    public void listsCategoryOnItsBackgroundAndOpensDetail() throws Exception {
        PrimarySchoolActivity activity = Remote.open(PrimarySchoolActivity.class, new Intent()
                .putExtra("categoryId", "66").putExtra("bgUrl", "http://img.example/images/category/66_bg.png"));
        RecyclerViewTV list = activity.findViewById(R.id.primary_school_recycler);
        Device.waitFor(() -> Remote.focus(activity) != null && list.getAdapter().getItemCount() == 2);
        assertEquals("http://img.example/images/category/66_bg.png", activity.findViewById(R.id.back_ad_group).getTag());

        Remote.press(list, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        Intent detail = Remote.started(activity);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6602", detail.getStringExtra("courseId"));
    }

    @Test
    public void pagesOnAtTheEndAndStopsAfterTheLastPage() throws Exception {
        ConfigInfo.NUM = 1;
        PrimarySchoolActivity activity = Remote.open(PrimarySchoolActivity.class, new Intent().putExtra("categoryId", "66"));
        RecyclerViewTV list = activity.findViewById(R.id.primary_school_recycler);
        // Focus on the only item of page 1 is the end of the list, so page 2 is appended.
        Device.waitFor(() -> Remote.focus(activity) != null && list.getAdapter().getItemCount() == 2);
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
}
