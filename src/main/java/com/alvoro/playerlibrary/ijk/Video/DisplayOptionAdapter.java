/*
 * Shows the fixed player menu options in a RecyclerView and reports the name of a clicked option
 * to its Callback. Rows reuse the video item layout with the VIP icon hidden, carry a fixed id,
 * and switch to a translucent white background while focused.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoro.playerlibrary_ijk.R;

/**
 * RecyclerView Adapter of the player menu options
 */
public final class DisplayOptionAdapter extends RecyclerView.Adapter {

    /**
     * BaseDisplayVideoActivity.onDisplayOptionClicked matches these names literally.
     */
    private static final String[] OPTIONS = {"设置分辨率", "浏览播放列表"};

    /**
     * Set once at construction; receives the chosen option name.
     */
    private final Callback callback;

    DisplayOptionAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached; the RecyclerView
        // attaches it.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        // The activity recognises the rows of this list by this id when it moves focus to them.
        itemView.setId(R.id.item_display_option);
        // Option rows never use the VIP icon of the shared layout.
        itemView.findViewById(R.id.imageView_VIP_Icon).setVisibility(View.GONE);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).optionName.setText(OPTIONS[position]);
    }

    @Override
    public int getItemCount() {
        // Always one row per entry in OPTIONS.
        return OPTIONS.length;
    }


    /**
     * View holder class
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView optionName;

        ViewHolder(View itemView) {
            super(itemView);
            optionName = (TextView) itemView.findViewById(R.id.textView_videoName);

            this.itemView.setOnClickListener(this);
            this.itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            final int itemPosition = getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or rebound,
            // so the range check drops such clicks.
            if (itemPosition >= 0 && itemPosition < OPTIONS.length) {
                callback.onDisplayOptionClicked(OPTIONS[itemPosition]);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A focused row gets translucent white (alpha 100 of 255).
            itemView.setBackgroundColor(hasFocus ? Color.argb(100, 255, 255, 255) : Color.TRANSPARENT);
        }
    }

    /**
     * callback interface
     */
    interface Callback {

        /**
         * Tell controller which option was chosen
         */
        void onDisplayOptionClicked(@NonNull final String optionName);

    }

}
