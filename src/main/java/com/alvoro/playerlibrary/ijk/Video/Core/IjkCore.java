/*
 * Implements ICore on one reused android.media.MediaPlayer, with the nested PlayerListener turning
 * its events and the render view's surface events into ICoreCallback calls. initSource resets the
 * player, swaps in a new render view, sets the data source and prepares asynchronously. onPrepared
 * then seeks to the stored start position and reports readiness, and playback starts only when the
 * owner calls resume. isPrepared gates every MediaPlayer query, so positions come from
 * startPosition until preparation, and an error drops back to that state. Optional logging
 * collects lines in logBuilder until outputLog appends them to a file.
 */
package com.alvoro.playerlibrary.ijk.Video.Core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;

import com.alvoro.playerlibrary.ijk.Video.IjkViews.IRenderView;
import com.alvoro.playerlibrary.ijk.Video.PlayableObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 播放内核
 * ijkplayer's native library is not available, so this core plays through android.media.MediaPlayer
 * behind the same ICore contract. All MediaPlayer events arrive on the thread that created the
 * player, which is the main thread for both owners.
 */
public final class IjkCore implements ICore {

    private static final String TAG = "IjkCore";

    private Context context;
    private ICoreCallback callback;
    /**
     * Created on the first initSource, reused for every later source and set to null by release.
     */
    private MediaPlayer mediaPlayer = null;
    private IRenderView renderView = null;
    /**
     * One instance serves all MediaPlayer callbacks and the render view's surface callbacks.
     */
    private final PlayerListener playerListener = new PlayerListener();
    /**
     * Kept so each new render view is given the current mode.
     */
    private SCALE_MODE scaleMode = SCALE_MODE.默认;

    /**
     * The current source, kept for switchVideoQuality. resetSource clears it.
     */
    private PlayableObject playableObject = null;
    private boolean useMediaCodec = false;
    /**
     * MediaPlayer may be asked for positions only once prepared. Before that the core reports
     * startPosition, where playback will begin.
     */
    private boolean isPrepared = false;
    /**
     * Milliseconds; applied by onPrepared and reported by getCurrentPosition until then.
     */
    private int startPosition = 0;
    /**
     * Last value from onBufferingUpdate; resetSource sets it back to 0 for each source.
     */
    private int bufferPercentage = 0;

    private boolean enableLog = false;
    /**
     * Lines logged since the last outputLog. Only filled while logging is enabled.
     */
    private final StringBuilder logBuilder = new StringBuilder();
    /**
     * Received bytes and time of the previous debugFunc call. -1 means no earlier sample.
     */
    private long lastRxBytes = -1L, lastRxTime = 0L;

    @Override
    public void enableLog(boolean enable) {
        this.enableLog = enable;
    }

    @Override
    public void coreInit(@NonNull ICoreCallback callback, @NonNull Context context) {
        this.callback = callback;
        // Only the application context is stored, so a passed Activity is not referenced by the
        // core.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setDisplayScaleMode(@NonNull SCALE_MODE scaleMode) {
        this.scaleMode = scaleMode;
        if (renderView != null) {
            renderView.setScaleMode(scaleMode);
        }
    }

    /**
     * MediaPlayer picks its decoders itself, so useMediaCodec is only kept for quality switches
     * and logged.
     */
    @Override
    public void initSource(@NonNull PlayableObject playableObject, @NonNull QUALITY quality, int startPosition, boolean useMediaCodec) {
        // Resetting first puts an existing player back in the idle state that setDataSource
        // requires, and clears the old source's flag and positions.
        resetSource();
        this.playableObject = playableObject;
        this.useMediaCodec = useMediaCodec;
        // Assigned after resetSource, which zeroes it; a negative start becomes 0.
        this.startPosition = Math.max(0, startPosition);
        final Uri uri = playableObject.getSourceURI(quality);
        showLog("初始化播放源: " + uri + " , 清晰度: " + quality.name() + " , 起始位置: " + this.startPosition + " , 硬解: " + useMediaCodec);

        // The old view is detached first, so its surface going away cannot reach the new source.
        if (renderView != null) {
            renderView.setSurfaceListener(null);
        }
        // A fresh view is asked for every source; null means audio only, and no surface is ever
        // set.
        renderView = callback.requestNewRenderView();
        if (renderView != null) {
            renderView.setScaleMode(scaleMode);
        }
        // After the new view, because DisplayVideoView hides its loading icon while adding it.
        callback.onMediaLoadingStateChanged(true);

        // Listeners are attached only when the player is created.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(playerListener);
            mediaPlayer.setOnCompletionListener(playerListener);
            mediaPlayer.setOnErrorListener(playerListener);
            mediaPlayer.setOnInfoListener(playerListener);
            mediaPlayer.setOnBufferingUpdateListener(playerListener);
            mediaPlayer.setOnSeekCompleteListener(playerListener);
            mediaPlayer.setOnVideoSizeChangedListener(playerListener);
        }
        try {
            mediaPlayer.setDataSource(context, uri);
            // A surface set before the data source would be dropped, so the view is attached here.
            if (renderView != null) {
                renderView.setSurfaceListener(playerListener);
            }
            // Returns at once; the result arrives later as onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // An empty Uri, an unreadable source or a bad state all end up here.
            showLog("播放源打开失败: " + e);
            // Routed through the listener so the owner sees the loading state cleared and onError,
            // not an exception.
            playerListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void resetSource() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        playableObject = null;
        isPrepared = false;
        startPosition = 0;
        bufferPercentage = 0;
    }

    @Override
    public boolean switchVideoQuality(@NonNull QUALITY quality) {
        // Checked before anything is torn down, so a refused switch leaves the current playback
        // untouched.
        if (!isPrepared || playableObject == null || playableObject.getSourceURI(quality) == Uri.EMPTY) {
            return false;
        }
        // The position is read before initSource resets the player. For example, at 42000 ms the
        // new quality is prepared and onPrepared seeks it to 42000.
        initSource(playableObject, quality, getCurrentPosition(), useMediaCodec);
        return true;
    }

    @Override
    public boolean isPlaying() {
        // isPrepared is checked first, so the player is never queried while idle or after an
        // error, and release (which clears the flag) makes this false.
        return isPrepared && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            // Reported only when playback really stopped, so repeated pauses give one callback.
            callback.onPlaybackPaused();
        }
    }

    /**
     * Ignored until the source is prepared; the owner calls it again from onSourcePrepared.
     */
    @Override
    public void resume() {
        if (isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            callback.onPlaybackStarted();
        }
    }

    /**
     * A negative position seeks to 0. Before the source is prepared the position becomes its start
     * position.
     */
    @Override
    public void seek(int position) {
        final int target = Math.max(0, position);
        if (isPrepared) {
            // Cleared again by onSeekComplete.
            callback.onMediaLoadingStateChanged(true);
            mediaPlayer.seekTo(target);
        } else {
            // onPrepared seeks here once the source is ready.
            startPosition = target;
        }
    }

    @Override
    public void release() {
        resetSource();
        if (renderView != null) {
            // Detaching stops the old view's surface events from reaching this core.
            renderView.setSurfaceListener(null);
            renderView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int getCurrentPosition() {
        return isPrepared ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    /**
     * 0 until prepared, and for streams without a length (MediaPlayer reports -1).
     */
    @Override
    public int getDuration() {
        return isPrepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * MediaPlayer tells neither the bytes it loaded nor the source size, so the speed is the growth
     * of this app's received bytes (TrafficStats) per second since the previous call. It counts
     * all of the app's traffic, not only the video. The first call, and any call where the platform
     * does not count per-app traffic, returns 0.
     *
     * @return Long bytes per second
     */
    @NonNull
    @Override
    public Object debugFunc(@Nullable Object param) {
        final long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        final long now = SystemClock.elapsedRealtime();
        long speed = 0L;
        // A supported counter, an earlier sample and a positive interval are all required, which
        // keeps the divisor above zero. For example, 2,000,000 more bytes over 2000 ms gives
        // 2,000,000 × 1000 / 2000 = 1,000,000 bytes per second.
        if (rxBytes != TrafficStats.UNSUPPORTED && lastRxBytes >= 0 && now > lastRxTime) {
            speed = Math.max(0L, (rxBytes - lastRxBytes) * 1000L / (now - lastRxTime));
        }
        // An unsupported reading is stored as -1, so the next call also returns 0 rather than
        // using it as a base.
        lastRxBytes = rxBytes == TrafficStats.UNSUPPORTED ? -1L : rxBytes;
        lastRxTime = now;
        return Long.valueOf(speed);
    }

    /**
     * Appends data and then the lines logged since the last call to IjkCore.log in folder. A
     * failure is only logged, so log output cannot disturb the owner.
     */
    @Override
    public void outputLog(@NonNull String folder, @NonNull String data) {
        final File directory = new File(folder);
        directory.mkdirs();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(directory, "IjkCore.log"), true);
            // One record per call: data, the buffered lines each preceded by a newline, and a
            // closing newline.
            outputStream.write((data + logBuilder + "\n").getBytes(Charset.forName("utf-8")));
            outputStream.flush();
            // Cleared only after a successful write, so after a failure the lines are still there
            // for the next call.
            logBuilder.setLength(0);
        } catch (IOException e) {
            showLog("输出内核日志失败: " + e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    showLog("关闭内核日志失败: " + e);
                }
            }
        }
    }

    private void showLog(String message) {
        if (enableLog) {
            Log.d(TAG, message);
            logBuilder.append('\n').append(message);
        }
    }

    /**
     * Turns MediaPlayer and render view events into ICoreCallback calls.
     */
    private final class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, IRenderView.SurfaceListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            showLog("播放源准备完成 , 时长: " + mp.getDuration());
            // Set before the seek, so getCurrentPosition reads the player from here on.
            isPrepared = true;
            // With a start of 0 no seek is issued, and no onSeekComplete follows.
            if (startPosition > 0) {
                mp.seekTo(startPosition);
            }
            // Cleared even while the initial seek may still run; onSeekComplete clears it again.
            callback.onMediaLoadingStateChanged(false);
            callback.onSourcePrepared();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            showLog("播放完成");
            callback.onPlaybackCompleted();
        }

        /**
         * Returning true keeps MediaPlayer from also reporting a completion.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            showLog("播放错误: what=" + what + " extra=" + extra);
            // Until the next initSource, isPlaying, resume, seek and the position queries no
            // longer touch the player.
            isPrepared = false;
            callback.onMediaLoadingStateChanged(false);
            callback.onError();
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.onMediaLoadingStateChanged(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.onMediaLoadingStateChanged(false);
            }
            // Only buffering start and end are translated; returning false leaves the info
            // unhandled.
            return false;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            callback.onMediaLoadingStateChanged(false);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (renderView != null) {
                // Lets the view recompute its scale transform for the new frame size.
                renderView.setVideoSize(width, height);
            }
        }

        @Override
        public void onSurfaceAvailable(@NonNull Surface surface) {
            if (mediaPlayer != null) {
                // Reached when the listener is attached to a view that already has a surface, or
                // when the surface appears later.
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            if (mediaPlayer != null) {
                // The player lets go of a surface the view is about to release.
                mediaPlayer.setSurface(null);
            }
        }
    }
}
