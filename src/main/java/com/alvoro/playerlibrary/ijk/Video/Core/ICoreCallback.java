/*
 * Carries a core's events back to the screen that owns it. A render view is requested for each
 * source, and the loading state toggles around preparation, buffering and seeks. Prepared,
 * started, paused, completed and error mark the changes in playback state.
 */
package com.alvoro.playerlibrary.ijk.Video.Core;

import android.support.annotation.Nullable;

import com.alvoro.playerlibrary.ijk.Video.IjkViews.IRenderView;

/**
 * 内核回调
 * Events a core reports to its owner, on the thread that set the source.
 */
public interface ICoreCallback {

    /**
     * Asked once for every new source. The owner puts a fresh render view into its layout and
     * returns it; null plays sound only.
     */
    @Nullable
    IRenderView requestNewRenderView();

    /**
     * true while the source is loading, buffering or seeking, false when it can play.
     */
    void onMediaLoadingStateChanged(boolean isLoading);

    void onPlaybackCompleted();

    /**
     * The source is ready and stands at its start position, not playing yet.
     */
    void onSourcePrepared();

    void onPlaybackStarted();

    void onPlaybackPaused();

    /**
     * The source failed to open or to play. It has to be set again to play.
     */
    void onError();
}
