/*
 * Passes the orientation and reverse-layout flag straight to LinearLayoutManager and changes none
 * of its behaviour.
 */
package widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for TvRecyclerView.
 */
public class TvLinearLayoutManager extends LinearLayoutManager {

	public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
}
