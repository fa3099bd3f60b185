// Stand-in for the AndroidTVWidget library: a RecyclerView.Adapter that delegates item
// creation, binding and count to an OpenPresenter.
package com.open.androidtvwidget.leanback.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.open.androidtvwidget.leanback.mode.OpenPresenter;

public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.Holder> {
    private final OpenPresenter presenter;

    public GeneralAdapter(OpenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(presenter.onCreateViewHolder(parent, viewType));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        presenter.onBindViewHolder(holder.openHolder, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }

    /** RecyclerView holder wrapping the presenter's holder. */
    public static class Holder extends RecyclerView.ViewHolder {
        final OpenPresenter.ViewHolder openHolder;

        Holder(OpenPresenter.ViewHolder openHolder) {
            super(openHolder.view);
            this.openHolder = openHolder;
        }
    }
}
