/*
 * Tests the search screen. Initials come from an on-screen keyboard or are typed into the field,
 * and each change sends a query to Api2/Index/search. item finds the view at an adapter position,
 * type clicks a letter's key by its index in ConfigInfo.character, and text reads a TextView. The
 * last two tests time server answers against the main looper to check that the results shown
 * follow only the latest text.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import config.ConfigInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;

    private static View item(RecyclerView list, int position) {
        // Throws a NullPointerException when the position has no bound view holder, so callers
        // wait for the lists first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void type(String letter) {
        RecyclerView keyboard = activity.findViewById(R.id.my_keyboard);
        // Key positions follow the order of ConfigInfo.character, so a letter's index there is its
        // key's adapter position.
        Remote.click(item(keyboard, Arrays.asList(ConfigInfo.character).indexOf(letter)).findViewById(R.id.item_layout));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hotCoursesAndTypedInitialsOpenDetails() throws Exception {
        activity = Remote.open(SearchActivity.class, new Intent());
        RecyclerView hot = activity.findViewById(R.id.searchHot);
        Device.waitFor(() -> hot.getChildCount() == 4);
        // Asks the server for the first hot keyword to learn which course id the first hot tile
        // should open.
        String first = Remote.post("Api2/Index/hotkeyword", "page", "1", "nums", "1").getJSONArray("lists").getJSONObject(0).getString("id");
        Remote.click(item(hot, 0));
        assertEquals(first, Remote.started(activity).getStringExtra("courseId"));

        type("S");
        Device.waitFor(() -> text(R.id.search_history).startsWith("搜索结果："));
        type("X");
        // For "SX" the server returns seven courses.
        Device.waitFor(() -> "搜索结果：7个".equals(text(R.id.search_history)));
        assertEquals("SX", text(R.id.search_text));
        RecyclerView results = activity.findViewById(R.id.searchHotRecyclerView);
        Device.waitFor(() -> results.getChildCount() > 0);
        String name = ((TextView) item(results, 0).findViewById(R.id.course_name)).getText().toString();
        Remote.click(item(results, 0).findViewById(R.id.item_search_layout));
        Intent detail = Remote.started(activity);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, detail.getStringExtra("title"));

        Remote.click(activity.findViewById(R.id.delete));
        assertEquals("S", text(R.id.search_text));
        // Emptying the field is left until that answer has arrived, so the empty checks below come
        // after it.
        Device.waitFor(() -> !"搜索结果：7个".equals(text(R.id.search_history))); // the search for "S" has answered
        Remote.click(activity.findViewById(R.id.empty));
        assertEquals("", text(R.id.search_text));
        // Empty text brings back the starting layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_start_layout).getVisibility());
    }

    @Test
    public void noResultShowsTheNoDataHint() throws Exception {
        activity = Remote.open(SearchActivity.class, new Intent());
        Device.waitFor(() -> activity.findViewById(R.id.my_keyboard).isLaidOut());
        type("Z");
        Device.waitFor(() -> text(R.id.search_history).startsWith("搜索结果："));
        type("Z");
        // "ZZ" matches no course, so the screen toasts that there is no data.
        Device.waitFor(() -> "暂无数据".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The message argument shows the typed text if the count differs.
        assertEquals(text(R.id.search_text), "搜索结果：0个", text(R.id.search_history));
    }

    /** Lets the search that a keystroke started reach the stand-in and come back, without running the screen. */
    private static void answered(int asked) throws InterruptedException {
        // Sleeps in real time, at most about 2 s, until the server counts a new search, then 300
        // ms more for the reply to reach the app; the main looper is not run, so the screen has
        // not handled it yet.
        for (int i = 0; i < 200 && server.BackendServer.calls("Api2/Index/search") == asked; i++) Thread.sleep(10);
        Thread.sleep(300);
    }

    @Test
    public void theShownResultsChangeOnlyWhenTheScreenTakesTheNextSearch() throws Exception {
        activity = Remote.open(SearchActivity.class, new Intent());
        Device.waitFor(() -> activity.findViewById(R.id.my_keyboard).isLaidOut());
        View window = activity.getWindow().getDecorView();
        RecyclerView results = activity.findViewById(R.id.searchHotRecyclerView);
        // Typed straight into the field, not through the keyboard.
        Remote.type(window, "S");
        Device.waitFor(() -> text(R.id.search_history).startsWith("搜索结果："));
        int shown = results.getAdapter().getItemCount();
        int asked = server.BackendServer.calls("Api2/Index/search");
        Remote.type(window, "X");
        answered(asked);
        // The answer for "SX" has come back, but the looper hasn't run, so the list still shows
        // the results for "S".
        assertEquals(shown, results.getAdapter().getItemCount());
        Device.waitFor(() -> "搜索结果：7个".equals(text(R.id.search_history)));
        assertEquals(7, results.getAdapter().getItemCount());
    }

    @Test
    public void anAnswerForEarlierTextIsNotShown() throws Exception {
        activity = Remote.open(SearchActivity.class, new Intent());
        Device.waitFor(() -> activity.findViewById(R.id.my_keyboard).isLaidOut());
        int asked = server.BackendServer.calls("Api2/Index/search");
        Remote.type(activity.getWindow().getDecorView(), "S");
        answered(asked);
        // The letter is deleted before the screen takes the answer for it.
        activity.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.search_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_start_layout).getVisibility());
        // The answer for "S", handled only after the letter was deleted, must leave the results
        // empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.searchHotRecyclerView)).getAdapter().getItemCount());
    }
}
