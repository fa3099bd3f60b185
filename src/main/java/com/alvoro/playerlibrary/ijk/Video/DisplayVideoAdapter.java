/*
 * Binds a list of PlayableObject entries to RecyclerView rows that show the video name and a pay
 * icon. The adapter keeps the name of the video marked as playing: updatePlayingVideoName stores
 * it and rebinds every row, and rows with a matching name get a translucent blue background. Each
 * row's holder sends clicks to the Callback with the chosen object and its position. It also
 * handles focus changes, tinting the focused row white and restoring blue or clear when focus
 * leaves.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoro.playerlibrary_ijk.R;

import java.util.ArrayList;

/**
 * RecyclerView Adapter
 */
public final class DisplayVideoAdapter extends RecyclerView.Adapter {

    private ArrayList<PlayableObject> playableObjects;
    private Callback callback;
    /**
     * Stays null until the first update; rows are matched by name, so two entries with the same
     * name are both marked.
     */
    private String playingVideoName = null;


    /**
     * Update Playing Video Name and Refresh UI
     */
    void updatePlayingVideoName(@NonNull String videoName) {
        this.playingVideoName = videoName;
        // Rebinding every row is what moves the blue mark off the previous row and onto the new
        // one.
        this.notifyDataSetChanged();
    }

    DisplayVideoAdapter(ArrayList<PlayableObject> playableObjects, Callback callback) {
        this.playableObjects = playableObjects;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position >= 0) {

            final PlayableObject playableObject = this.playableObjects.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.videoName.setText(playableObject.getName());
            // GONE rather than INVISIBLE, so free rows keep no empty space for the icon.
            viewHolder.vipIcon.setVisibility(playableObject.isNeedPay() ? View.VISIBLE : View.GONE);

            //当前播放的影片会使用蓝色标记
            viewHolder.itemView.setBackgroundColor(playableObject.getName().equals(playingVideoName) ?
                    Color.argb(100, 0, 0, 200) : Color.TRANSPARENT
            );

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound until a list is given.
        return playableObjects == null ? 0 : playableObjects.size();
    }


    /**
     * View holder class
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView videoName;
        ImageView vipIcon;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a recycled row doesn't search the view tree
            // again.
            videoName = (TextView) itemView.findViewById(R.id.textView_videoName);
            vipIcon = (ImageView) itemView.findViewById(R.id.imageView_VIP_Icon);

            this.itemView.setOnClickListener(this);
            this.itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click reaches the callback only when some video is already marked as playing and
            // the clicked row is a different one. Before the first updatePlayingVideoName call,
            // clicks do nothing, and so do clicks while the position is NO_POSITION (-1) after an
            // update.
            final int itemPosition = getAdapterPosition();
            if (
                    itemPosition >= 0 && itemPosition < playableObjects.size() &&
                    !TextUtils.isEmpty(playingVideoName) &&
                            !playableObjects.get(itemPosition).getName().equals(playingVideoName)
                    ) {
                callback.onVideoClicked(playableObjects.get(itemPosition), itemPosition);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final int itemPosition = getAdapterPosition();

            if (itemView != null && itemPosition >= 0 && itemPosition < playableObjects.size()) {
                // The focus tint is applied first; on losing focus the row is cleared and then, if
                // it is the playing video, set back to blue.
                itemView.setBackgroundColor(hasFocus ? Color.argb(100, 255, 255, 255) : Color.TRANSPARENT);

                if (!hasFocus) {
                    if (playableObjects.get(itemPosition).getName().equals(playingVideoName)) {
                        itemView.setBackgroundColor(Color.argb(100, 0, 0, 200));
                    }
                }

            }
        }
    }

    /**
     * callback interface
     */
    interface Callback {

        /**
         * Tell controller to started playing Video
         */
        void onVideoClicked(@NonNull final PlayableObject playableObject, final int position);

    }

}
