/*
 * Lists the qualities for which a PlayableObject has a source, marks the playing one with
 * translucent blue, and reports clicks on any other quality to its Callback.
 * updateVideoQualitySource has to run before anything is listed; it rebuilds the rows from the
 * enum and records the object and playing quality that later clicks pass back. Focus paints
 * translucent white over a row, and losing focus restores the blue marker or transparency.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoro.playerlibrary.ijk.Video.Core.ICore;
import com.alvoro.playerlibrary_ijk.R;

import java.util.ArrayList;

/**
 * RecyclerView Adapter of the qualities the playing video has a source for
 */
public final class DisplayQualityAdapter extends RecyclerView.Adapter {

    /**
     * Filled only by updateVideoQualitySource, in QUALITY enum order; empty before that, so no
     * rows are shown.
     */
    private final ArrayList<ICore.QUALITY> qualities = new ArrayList<>();
    private final Callback callback;
    /**
     * Handed back with every click so the owner knows which video to switch.
     */
    private PlayableObject playableObject = null;
    /**
     * Compared by identity with each row; null marks no row as playing.
     */
    private ICore.QUALITY playingQuality = null;

    DisplayQualityAdapter(Callback callback) {
        this.callback = callback;
    }

    /**
     * Lists the qualities of this object whose source is set, in enum order, marks the playing
     * one and refreshes the UI.
     */
    void updateVideoQualitySource(@NonNull PlayableObject playableObject, ICore.QUALITY quality) {
        this.playableObject = playableObject;
        this.playingQuality = quality;
        // Cleared first so a second call replaces the list rather than extending it. For example,
        // an object with sources only for 普清 and 超清 yields two rows in that order.
        qualities.clear();
        for (ICore.QUALITY each : ICore.QUALITY.values()) {
            // getSourceURI returns this exact instance for a missing source.
            if (playableObject.getSourceURI(each) != Uri.EMPTY) {
                qualities.add(each);
            }
        }
        // A full refresh, because both the rows and the playing marker may have changed.
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        // The activity recognises the rows of this list by this id when it moves focus to them.
        itemView.setId(R.id.item_quality);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ICore.QUALITY quality = qualities.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.qualityName.setText(quality.name());
        // Hidden on every bind, since the layout is shared with video rows.
        viewHolder.vipIcon.setVisibility(View.GONE);

        //当前播放的画质会使用蓝色标记
        viewHolder.itemView.setBackgroundColor(quality == playingQuality ? Color.argb(100, 0, 0, 200) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return qualities.size();
    }


    /**
     * View holder class
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView qualityName;
        ImageView vipIcon;

        ViewHolder(View itemView) {
            super(itemView);
            qualityName = (TextView) itemView.findViewById(R.id.textView_videoName);
            vipIcon = (ImageView) itemView.findViewById(R.id.imageView_VIP_Icon);

            this.itemView.setOnClickListener(this);
            this.itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only a quality other than the playing one is reported, as in DisplayVideoAdapter.
            final int itemPosition = getAdapterPosition();
            if (itemPosition >= 0 && itemPosition < qualities.size() && qualities.get(itemPosition) != playingQuality) {
                callback.onVideoQualityClicked(playableObject, qualities.get(itemPosition));
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The position is -1 while the row is detached; the background is then left alone.
            final int itemPosition = getAdapterPosition();

            if (itemPosition >= 0 && itemPosition < qualities.size()) {
                // Focus shows translucent white; losing it restores the playing marker.
                if (hasFocus) {
                    itemView.setBackgroundColor(Color.argb(100, 255, 255, 255));
                } else {
                    itemView.setBackgroundColor(qualities.get(itemPosition) == playingQuality ? Color.argb(100, 0, 0, 200) : Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * callback interface
     */
    interface Callback {

        /**
         * Tell controller to switch the playing video to this quality
         */
        void onVideoQualityClicked(@NonNull final PlayableObject playableObject, final ICore.QUALITY quality);

    }

}
