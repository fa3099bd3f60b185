// Stand-in for the AndroidTVWidget library: the presenter that GeneralAdapter wraps.
// Subclasses create, bind and count the items of a RecyclerViewTV.
package com.open.androidtvwidget.leanback.mode;

import android.view.View;
import android.view.ViewGroup;

public abstract class OpenPresenter {

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public abstract int getItemCount();

    /** Holds one item view; subclasses add their own child views. */
    public static class ViewHolder {
        public final View view;

        public ViewHolder(View itemView) {
            this.view = itemView;
        }
    }
}
