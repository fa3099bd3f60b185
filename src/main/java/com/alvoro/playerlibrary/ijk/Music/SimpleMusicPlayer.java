/*
 * Wraps a MediaPlayer supplied by the caller as a player for one track at a time. play resets the
 * player, sets a new source and prepares it asynchronously, and the player's prepared and error
 * events come back to this object. Three flags, shared between the calls and those events, track
 * whether a load is in flight, whether playback should start once the track is prepared, and
 * whether it is paused. Completion listeners go straight to the MediaPlayer, while the error
 * listener is held here and called from onError.
 */
package com.alvoro.playerlibrary.ijk.Music;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class SimpleMusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    private boolean isPlayWhenReady = false;
    private boolean isPaused = false;
    private boolean isLoading = false;
    private MediaPlayer.OnErrorListener onErrorCallback;

    public SimpleMusicPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }


    public void play(String playUri, boolean isNow) {
        // While isLoading is set, further play() calls are dropped. onPrepared, onError and the
        // catch below clear it.
        if (!isLoading) {
            isLoading = true;
            isPaused = false;
            // onPrepared reads this to choose between starting playback and leaving the prepared
            // track marked as paused.
            isPlayWhenReady = isNow;
            try {
                // MediaPlayer accepts a new data source only from its idle state, so reset must
                // come before setDataSource when a track was loaded before.
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(playUri);
                this.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Clearing the flag after reset, setDataSource or prepareAsync throws lets a later
                // play() try again.
                isLoading = false;
            }
        }
    }

    public void pause() {
        try {
            this.mediaPlayer.pause();
            // Set only after pause returns without throwing, so isPaused() follows the last call
            // that succeeded.
            isPaused = true;
        } catch (Exception ignore) {
        }
    }

    public void resume() {
        try {
            this.mediaPlayer.start();
            isPaused = false;
        } catch (Exception ignore) {
        }
    }

    public void release() {
        try {
            this.mediaPlayer.release();
        } catch (Exception ignore) {
        }
    }

    public void setLoop(boolean isLoop) {
        this.mediaPlayer.setLooping(isLoop);
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setOnCompleteCallback(MediaPlayer.OnCompletionListener callback) {
        this.mediaPlayer.setOnCompletionListener(callback);
    }

    public void setOnErrorCallback(MediaPlayer.OnErrorListener callback) {
        this.onErrorCallback = callback;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // A track that fails to load clears the flag, so a later play() is not dropped.
        isLoading = false;
        // Returns false when no callback is set; MediaPlayer then goes on to call its completion
        // listener.
        return onErrorCallback != null && onErrorCallback.onError(mediaPlayer, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isLoading = false;
        if (isPlayWhenReady) {
            resume();
        } else {
            // A track prepared without auto-play stays stopped but reports paused, so a later
            // resume() starts it.
            isPaused = true;
        }
    }
}
