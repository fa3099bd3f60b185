/*
 * Calls the abstract onLoadMore when scrolling comes to rest and the last attached child lies in
 * the final row of the data. A staggered grid uses the column count to find that row. Any other
 * layout manager only checks whether the child is the very last item. Subclasses supply onLoadMore
 * and attach the listener to the RecyclerView.
 */
package c_interface;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = RecyclerOnScrollListener.class.getSimpleName();

    private int visibleItemCount;
    private int totalItemCount;
    private int columns = 0;
    private RecyclerView.LayoutManager mLayoutManager;

    public RecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager, int columns) {
        this.mLayoutManager = layoutManager;
        this.columns = columns;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The RecyclerView's child count is used to index the layout manager's children. This
            // assumes both see the same attached children.
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            View lastVisibleItem = mLayoutManager.getChildAt(visibleItemCount - 1);
            if (lastVisibleItem != null) {
                int bottom = lastVisibleItem.getBottom();
                int recycleBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int position = mLayoutManager.getPosition(lastVisibleItem);//获取item在适配器中的position。

                if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    // For a staggered grid, columns must be non-zero or the modulo throws. With 10
                    // items and 3 columns, mod is 1, so the load fires once position 9 is visible.
                    int mod = totalItemCount % columns;
                    if (mod == 0) {
                        // When rows are full, e.g. 9 items in 3 columns, the comparison is strict.
                        // Only positions 7 or 8 fire, not 6.
                        if (position > totalItemCount - columns) {
                            onLoadMore();
                        }
                        return;
                    } else {
                        if (position >= totalItemCount - mod) {
                            onLoadMore();
                        }
                    }
                } else if (mLayoutManager instanceof RecyclerView.LayoutManager) {
                    // Any non-null manager passes this check. It fires only when the last child is
                    // the final item, e.g. position 19 of 20.
                    if (position >= totalItemCount - 1) {
                        onLoadMore();
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    public abstract void onLoadMore();
}
