/*
 * Drives the advertisement and special-class screens under Robolectric against the test backend,
 * and checks which screen each one starts and what its category and course lists show. Each test
 * opens an activity through Remote, waits with Device.waitFor until the asynchronous loads have
 * filled the views, presses keys on a list, and then reads the next started intent. The backend is
 * reset after every test, so an override such as the failed course request in the last test cannot
 * carry into the next one.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpecialClassActivityTest {
    @After
    public void backend() {
        server.BackendServer.reset();
    }

    /**
     * Reads the text of view id inside the child-th laid-out row of list, so it can only be called
     * once the list has laid out at least child + 1 rows.
     */
    private static String text(RecyclerViewTV list, int child, int id) {
        return ((TextView) list.getChildAt(child).findViewById(id)).getText().toString();
    }

    @Test
    public void advertisementOpensHomeForModule2AndSpecialClassOtherwise() throws Exception {
        // With moduleId 2 the advertisement must first show its background bitmap and then finish,
        // handing over to InfantIntelligenceActivity.
        AdvertisementActivity home = Remote.open(AdvertisementActivity.class, new Intent()
                .putExtra("bgUrl", "http://img.example/images/category/66_bg.png").putExtra("moduleId", 2));
        ImageView image = home.findViewById(R.id.advertisement_img);
        // A width above zero checks that a real bitmap was decoded into the view, not just that
        // some drawable was set.
        Device.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        Device.waitFor(home::isFinishing);
        assertEquals(InfantIntelligenceActivity.class.getName(), Remote.next(home));

        AdvertisementActivity special = Remote.open(AdvertisementActivity.class, new Intent()
                .putExtra("bgUrl", "http://img.example/images/category/66_bg.png").putExtra("moduleId", 5));
        // For moduleId 5, Remote.next is read before the activity finishes and must give null.
        // Once it finishes, the started intent names SpecialClassActivity and passes moduleId 5
        // through unchanged.
        assertNull(Remote.next(special));
        Device.waitFor(special::isFinishing);
        Intent next = Remote.started(special);
        assertEquals(SpecialClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("moduleId", 0));
    }

    @Test
    public void categoriesListTheirCoursesWhichOpenDetail() throws Exception {
        SpecialClassActivity activity = Remote.open(SpecialClassActivity.class, new Intent().putExtra("moduleId", 3));
        RecyclerViewTV tags = activity.findViewById(R.id.left_list);
        RecyclerViewTV grid = activity.findViewById(R.id.special_class_list);
        // The tag list and the course grid load separately. Waiting for two grid rows and a
        // focused view makes sure the first tag's courses are in place before they are read.
        Device.waitFor(() -> grid.getChildCount() == 2 && Remote.focus(activity) != null);
        assertEquals("状元语文", text(tags, 0, R.id.item_name));
        assertEquals("状元讲阅读", text(grid, 0, R.id.item_title));

        // Both tags have two courses, so the wait checks that the first title has changed, not
        // only the row count. Otherwise the old grid would satisfy the condition.
        tags.getChildAt(1).requestFocus();
        Remote.press(grid, KeyEvent.KEYCODE_ENTER);
        Device.waitFor(() -> grid.getChildCount() == 2 && "状元讲几何".equals(text(grid, 0, R.id.item_title)));
        // RIGHT moves to the second course, and ENTER opens CourseDetailActivity with a courseId
        // beginning with 470 and isZhT set.
        Remote.press(grid, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        Intent detail = Remote.started(activity);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("courseId").startsWith("470"));
        assertTrue(detail.getBooleanExtra("isZhT", false));
    }

    @Test
    public void localTagsOfModule4ListCategoriesWhichOpenTheirList() throws Exception {
        SpecialClassActivity activity = Remote.open(SpecialClassActivity.class, new Intent().putExtra("moduleId", 4));
        RecyclerViewTV grid = activity.findViewById(R.id.special_class_list);
        // Module 4 gets its tags without a list request, so the test only waits for a focused grid
        // item. ENTER then opens PrimarySchoolActivity with categoryId "46".
        Device.waitFor(() -> grid.getFocusedChild() != null);
        Remote.press(grid, KeyEvent.KEYCODE_ENTER);
        Intent list = Remote.started(activity);
        assertEquals(PrimarySchoolActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("46", list.getStringExtra("categoryId"));
    }

    @Test
    public void aTagWhoseCoursesFailLeavesTheOtherTagsWorking() throws Exception {
        SpecialClassActivity activity = Remote.open(SpecialClassActivity.class, new Intent().putExtra("moduleId", 3));
        RecyclerViewTV tags = activity.findViewById(R.id.left_list);
        RecyclerViewTV grid = activity.findViewById(R.id.special_class_list);
        Device.waitFor(() -> grid.getChildCount() == 2 && Remote.focus(activity) != null);
        // A null override makes the next course request fail. That failure must end in the 网络异常
        // toast rather than a crash.
        server.BackendServer.override("Api2/Course/getCourse", null);
        tags.getChildAt(1).requestFocus();
        Remote.press(grid, KeyEvent.KEYCODE_ENTER);
        Device.waitFor(() -> "网络异常".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // After the reset, the third tag must still load its own two courses. This shows the
        // earlier failure left nothing stuck that blocks later tags.
        server.BackendServer.reset();
        tags.getChildAt(2).requestFocus();
        Remote.press(grid, KeyEvent.KEYCODE_ENTER);
        Device.waitFor(() -> grid.getChildCount() == 2 && "状元讲语法".equals(text(grid, 0, R.id.item_title)));
    }
}
