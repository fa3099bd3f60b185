// Stand-in for the AndroidTVWidget library: a plain GridLayoutManager for RecyclerViewTV
// (focus scrolling and centring are done by RecyclerViewTV itself).
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class GridLayoutManagerTV extends GridLayoutManager {
    public GridLayoutManagerTV(Context context, int spanCount) {
        super(context, spanCount);
    }
}
