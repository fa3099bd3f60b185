/*
 * Robolectric tests for the course collection screen. They run against a backend reached through
 * Remote and, in one test, a local BackendServer whose replies are overridden. Each test fills a
 * user's collection or stubs the collection endpoint, opens the activity, and waits until the list
 * takes focus. It then checks the total label, the paging as focus reaches the list's end, or the
 * intent a click starts. The @After reset keeps overrides and call counts from one test from
 * leaking into the next.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseCollectionActivityTest {
    @After
    public void backend() {
        server.BackendServer.reset();
    }

    /**
     * Collects the first count courses of page 0 of the hot-keyword list for uid and returns the
     * id of the last one added. With count 2, indexes 0 and 1 are collected and index 1's id is
     * returned. count must be at least 1 and within that page's list, or getJSONObject throws.
     */
    private static String collect(int uid, int count) throws Exception {
        JSONArray all = Remote.post("Api2/Index/hotkeyword", "page", "0").getJSONArray("lists");
        for (int i = 0; i < count; i++) Remote.post("Api2/Course/addCourseCollection", "uid", "" + uid, "courseid", all.getJSONObject(i).getString("id"));
        return all.getJSONObject(count - 1).getString("id");
    }

    @Test
    public void listsCollectionsAndOpensOne() throws Exception {
        int uid = Remote.register("15760050071", "pw71");
        Remote.login("15760050071", "pw71", -1);
        String newest = collect(uid, 2);
        CourseCollectionActivity activity = Remote.open(CourseCollectionActivity.class, new Intent());
        RecyclerViewTV list = activity.findViewById(R.id.collection_list);
        Device.waitFor(() -> list.getFocusedChild() != null);
        assertEquals("共2门课程", ((TextView) activity.findViewById(R.id.total)).getText().toString());
        // The newest collection is expected at row 0, so the screen lists the most recent first.
        Remote.click(list.getChildAt(0));
        Intent detail = Remote.started(activity);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getStringExtra("courseId"));
    }

    @Test
    public void pagesOnToTheLastCollection() throws Exception {
        int uid = Remote.register("15760050072", "pw72");
        Remote.login("15760050072", "pw72", -1);
        // 51 is one more than the 50 rows the first page holds, so the last collection only
        // appears after a second page is fetched.
        collect(uid, 51);
        CourseCollectionActivity activity = Remote.open(CourseCollectionActivity.class, new Intent());
        RecyclerViewTV list = activity.findViewById(R.id.collection_list);
        Device.waitFor(() -> list.getFocusedChild() != null);
        assertEquals(50, list.getAdapter().getItemCount());
        // Focus reaching the last item asks for the next page.
        list.scrollToPosition(49);
        Device.waitFor(() -> list.getLayoutManager().findViewByPosition(49) != null);
        list.getLayoutManager().findViewByPosition(49).requestFocus();
        TextView total = activity.findViewById(R.id.total);
        // The label reaching 51 and position 50 being laid out show that the second page was
        // appended to the same adapter.
        Device.waitFor(() -> "共51门课程".equals(total.getText().toString()));
        list.scrollToPosition(50);
        Device.waitFor(() -> list.getLayoutManager().findViewByPosition(50) != null);
    }

    @Test
    public void theGridsEndAsksForOneLaterPageAtATime() throws Exception {
        // Builds 50 rows with ids 100 to 149, one full page, while the reply's count claims 150,
        // so later pages are always expected.
        StringBuilder lists = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            lists.append(i == 0 ? "" : ",").append("{\"id\":\"" + (100 + i) + "\",\"name\":\"课程" + i + "\",\"icon\":\"\"}");
        }
        // 150 collections: each page of 50 asked for is answered, the later ones on a slow line (a long answer).
        String page = "{\"code\":200,\"msg\":\"ok\",\"count\":150,\"lists\":[" + lists + "]}";
        server.BackendServer.start();
        server.BackendServer.override("Api2/Course/collection", page);
        CourseCollectionActivity activity = Remote.open(CourseCollectionActivity.class, new Intent());
        RecyclerViewTV list = activity.findViewById(R.id.collection_list);
        Device.waitFor(() -> list.getFocusedChild() != null);
        // The 2,000,000 spaces after the opening brace keep the JSON valid but make the reply
        // long, so the next page is still in flight while focus moves.
        server.BackendServer.override("Api2/Course/collection", "{" + " ".repeat(2_000_000) + page.substring(1));
        // Calls so far are recorded so that only requests from the focus moves below are counted.
        int asked = server.BackendServer.calls("Api2/Course/collection");
        list.scrollToPosition(49);
        Device.waitFor(() -> list.getLayoutManager().findViewByPosition(49) != null);
        View end = list.getLayoutManager().findViewByPosition(49);
        // The focus reaches the last item, leaves it and comes back before page 2 has answered.
        end.requestFocus();
        list.getLayoutManager().findViewByPosition(48).requestFocus();
        end.requestFocus();
        // Exactly one more request must have been made: returning focus to the end while a page is
        // pending asks for nothing again, and page 3 waits until focus reaches the new end.
        Device.waitFor(() -> list.getAdapter().getItemCount() >= 100);
        assertEquals(asked + 1, server.BackendServer.calls("Api2/Course/collection"));
    }
}
