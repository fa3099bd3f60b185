// Stand-in for the AndroidTVWidget library: a RecyclerView for D-pad use. Its items take focus;
// focus moves are reported (pre-selected, selected, and re-aligned once a scroll settles), OK,
// ENTER and touch clicks on items are reported unless an item has its own click listener,
// reaching the last item asks for more, and the focused item can be kept centred.
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RecyclerViewTV extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(RecyclerViewTV parent, View itemView, int position);

        void onItemSelected(RecyclerViewTV parent, View itemView, int position);

        void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewTV parent, View itemView, int position);
    }

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    private OnItemListener itemListener;
    private OnItemClickListener clickListener;
    private PagingableListener pagingListener;
    private boolean centered;
    private View selected;

    /** Set on items that have no click listener of their own; reports the click. */
    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null && v.getParent() == RecyclerViewTV.this) {
                clickListener.onItemClick(RecyclerViewTV.this, v, position(v));
            }
        }
    };

    public RecyclerViewTV(Context context) {
        this(context, null);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setPagingableListener(PagingableListener listener) {
        pagingListener = listener;
    }

    /** When true, the focused item is scrolled to the middle of the list. */
    public void setSelectedItemAtCentered(boolean isCentered) {
        centered = isCentered;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ArrayList<View> focusables = new ArrayList<>();
        child.addFocusables(focusables, FOCUS_DOWN, FOCUSABLES_ALL);
        if (focusables.isEmpty()) child.setFocusable(true);
        if (!child.hasOnClickListeners()) child.setOnClickListener(itemClick);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        View old = getFocusedChild();
        super.requestChildFocus(child, focused);
        if (child == old || child == null) return;
        int pos = position(child);
        if (itemListener != null) {
            itemListener.onItemPreSelected(this, selected, selected == null ? NO_POSITION : position(selected));
            itemListener.onItemSelected(this, child, pos);
        }
        selected = child;
        if (centered) scrollToCenter(child);
        Adapter adapter = getAdapter();
        if (adapter != null && pos == adapter.getItemCount() - 1) loadMore();
    }

    /** Scrolls so the item's centre lands on the list's centre (the scroll stops at the ends). */
    private void scrollToCenter(View child) {
        int cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int dx = child.getLeft() + child.getWidth() / 2 - cx;
        int dy = child.getTop() + child.getHeight() / 2 - cy;
        if (dx != 0 || dy != 0) smoothScrollBy(dx, dy);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) return;
        View focused = getFocusedChild();
        if (focused != null && itemListener != null) {
            itemListener.onReviseFocusFollow(this, focused, position(focused));
        }
        Adapter adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() > 0 && lastVisible() >= adapter.getItemCount() - 1) loadMore();
    }

    /** Draws the focused item last so a zoomed item is not covered by its neighbours. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int focusedIndex = indexOfChild(getFocusedChild());
        if (focusedIndex < 0) return i;
        if (i == childCount - 1) return focusedIndex;
        return i < focusedIndex ? i : i + 1;
    }

    private int lastVisible() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) last = Math.max(last, position(getChildAt(i)));
        return last;
    }

    private int position(View child) {
        int pos = getChildAdapterPosition(child);
        return pos != NO_POSITION ? pos : getChildLayoutPosition(child);
    }

    private void loadMore() {
        if (pagingListener != null) pagingListener.onLoadMoreItems();
    }
}
