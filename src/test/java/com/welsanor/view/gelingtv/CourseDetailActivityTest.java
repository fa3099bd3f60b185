/*
 * Robolectric tests for the course detail screen, driven through Remote against a backend where
 * likes and collections persist. The open helper starts the activity with a courseId extra and
 * waits until the title is filled, so every later check reads loaded data. Tests click views and
 * check the labels, the latest dialog or toast, or the intent the activity starts. Some also ask
 * the backend directly through Remote.post to confirm what a click stored.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvoro.playUI.IJKPlayerActivity;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {
    private static CourseDetailActivity open(String courseId) throws Exception {
        CourseDetailActivity activity = Remote.open(CourseDetailActivity.class, new Intent().putExtra("courseId", courseId));
        TextView title = activity.findViewById(R.id.title);
        Device.waitFor(() -> title.getText().length() > 0);
        return activity;
    }

    private static String text(CourseDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCourseInfoPriceOrVipStateAndItsRelatedCourses() throws Exception {
        // -1 stands for no user logged in, so course 345 shows the buy label; after a VIP user
        // logs in, the same course shows the bought label.
        Helper.setUserId(-1);
        CourseDetailActivity guest = open("345");
        assertEquals("中华美德", text(guest, R.id.title));
        assertEquals("课程集数：5集", text(guest, R.id.course_introduction_hint));
        assertTrue(text(guest, R.id.course_hits).startsWith("浏览量："));
        assertEquals("立即购买", text(guest, R.id.purchase_text));
        RecyclerViewTV related = guest.findViewById(R.id.course_list);
        Device.waitFor(() -> related.getChildCount() > 0);
        Remote.click(related.getChildAt(0));
        Intent next = Remote.started(guest);
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first related course opens another detail screen, passing that course's id as the
        // courseId extra.
        assertEquals("5401", next.getStringExtra("courseId"));

        int uid = Remote.register("15760050061", "pw61");
        Remote.login("15760050061", "pw61", -1);
        // The screen is opened again after Remote.vip because the purchase label is only set while
        // the screen loads.
        Remote.vip(uid);
        assertEquals("已购买", text(open("345"), R.id.purchase_text));
    }

    @Test
    public void collectLikeAndLikeAgain() throws Exception {
        int uid = Remote.register("15760050062", "pw62");
        Remote.login("15760050062", "pw62", -1);
        CourseDetailActivity activity = open("6601");
        Remote.click(activity.findViewById(R.id.collection));
        Device.waitFor(() -> text(activity, R.id.collection_text).startsWith("已收藏"));
        assertEquals("收藏成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_hint)).getText().toString());
        // The backend's own collection count for the user confirms that the click stored exactly
        // one collection.
        assertEquals(1, Remote.post("Api2/Course/collection", "uid", "" + uid).getInt("count"));

        Remote.click(activity.findViewById(R.id.likes));
        Device.waitFor(() -> text(activity, R.id.likes_text).startsWith("点赞\t"));
        Dialog liked = ShadowDialog.getLatestDialog();
        assertEquals("点赞成功", ((TextView) liked.findViewById(R.id.title_hint)).getText().toString());
        // The success dialog is dismissed so the next click reaches the likes view. The toast is
        // asserted at once, without a wait, so the second like must be refused while the click is
        // handled.
        liked.dismiss();
        Remote.click(activity.findViewById(R.id.likes));
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alreadyLikedReplyShowsTheMessage() throws Exception {
        int uid = Remote.register("15760050063", "pw63");
        Remote.login("15760050063", "pw63", -1);
        CourseDetailActivity activity = open("6602");
        // The like is made on the backend behind the screen's back, and the toasts are reset, so
        // the wait only passes on the toast that follows the backend's already-liked reply.
        Remote.post("Api2/Course/addCoursePraise", "uid", "" + uid, "courseid", "6602");
        ShadowToast.reset();
        Remote.click(activity.findViewById(R.id.likes));
        Device.waitFor(() -> "您已经点过赞了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void descriptionPlayAndMoreOpenTheirScreens() throws Exception {
        CourseDetailActivity activity = open("345");
        Remote.click(activity.findViewById(R.id.course_introduction_layout));
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(text.isShowing());
        assertTrue(((TextView) text.findViewById(R.id.content)).getText().toString().startsWith("从孝亲"));
        text.dismiss();

        Intent[] play = new Intent[1];
        // The watch click is repeated inside the wait because a click may start nothing until the
        // screen is ready. The one-element array carries the started intent out of the lambda.
        Device.waitFor(() -> { Remote.click(activity.findViewById(R.id.watch)); return (play[0] = Remote.started(activity)) != null; });
        assertEquals(IJKPlayerActivity.class.getName(), play[0].getComponent().getClassName());
        Remote.click(activity.findViewById(R.id.catalog_layout));
        Intent more = Remote.started(activity);
        assertEquals(CourseLookActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("345", more.getStringExtra("courseId"));
    }

    @Test
    public void purchaseGetsTheCoursesNumberOfParts() throws Exception {
        Helper.setUserId(-1);
        CourseDetailActivity activity = open("345");
        // A guest's purchase opens the VIP order screen with the course's part count, 5 for course
        // 345, matching the episode line checked above.
        Remote.click(activity.findViewById(R.id.purchase_layout));
        Intent purchase = Remote.started(activity);
        assertEquals(VIPOrderActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(5, purchase.getIntExtra("course_size", -1));
    }
}
