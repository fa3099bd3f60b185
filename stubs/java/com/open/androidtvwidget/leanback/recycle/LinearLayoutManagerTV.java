// Stand-in for the AndroidTVWidget library: a plain LinearLayoutManager for RecyclerViewTV
// (focus scrolling and centring are done by RecyclerViewTV itself).
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LinearLayoutManagerTV extends LinearLayoutManager {
    public LinearLayoutManagerTV(Context context) {
        super(context);
    }
}
