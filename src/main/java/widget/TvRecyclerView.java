/*
 * Only the two-argument constructor exists, so the view can be inflated from layout XML but not
 * created with new TvRecyclerView(context).
 */
package widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;

/**
 * RecyclerView for the TV tab strip, used with TvLinearLayoutManager.
 */
public class TvRecyclerView extends RecyclerView {

	public TvRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A changed item is rebound in its own view, so the focused tab keeps focus.
		((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
	}
}
