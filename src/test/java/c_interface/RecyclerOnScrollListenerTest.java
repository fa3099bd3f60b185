/*
 * Checks that a RecyclerView scroll listener asks for more data once, and only once the list is
 * scrolled to its end. A 30-row adapter with 100 px rows is shown in a 500 px tall list. The
 * anonymous listener counts its onLoadMore calls in the loads field. The test scrolls part way,
 * then to the last row, and checks the count after each scroll.
 */
package c_interface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerOnScrollListenerTest {
    /**
     * Number of onLoadMore calls so far. It is a field because the anonymous listener cannot
     * change a local variable.
     */
    private int loads;

    @Test
    public void loadsMoreWhenScrolledToTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView item = new TextView(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        // The second constructor argument is 1; the test expects no load while the last row is far
        // away and one load at the last row.
        list.addOnScrollListener(new RecyclerOnScrollListener(manager, 1) {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        // Runs the pending layout so the list has rows before the first scroll.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 10 leaves 19 rows below it, so the count must stay 0.
        list.smoothScrollToPosition(10);
        // Smooth scrolling is animated on the main looper; five seconds of fake time lets the
        // animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, loads);
        // Row 29 is the last of the 30 rows, which should trigger exactly one load.
        list.smoothScrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, loads);
    }
}
