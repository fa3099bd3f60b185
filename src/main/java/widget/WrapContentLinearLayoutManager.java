/*
 * Overrides only onLayoutChildren. It catches an IndexOutOfBoundsException thrown during the
 * normal layout pass and logs it under ConfigInfo.TAG instead of letting it end the app, and that
 * layout pass is then abandoned.
 */
package widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import config.ConfigInfo;

/**
 * LinearLayoutManager that survives the RecyclerView "Inconsistency detected" crash, which
 * happens when the list behind the adapter changes before notify is called.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

	public WrapContentLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			Log.e(ConfigInfo.TAG, "onLayoutChildren", e);
		}
	}
}
