/*
 * Declares what a playback core provides to a player screen: one-time setup with a callback and
 * context, per-source preparation at a chosen quality and start position, transport control,
 * position queries and diagnostics. The expected order is coreInit, then initSource, then resume
 * once the callback reports the source prepared. release frees the player but leaves the object
 * reusable for a later initSource. Events flow back only through ICoreCallback, and the two enums
 * are shared with the menu adapters and render views.
 */
package com.alvoro.playerlibrary.ijk.Video.Core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alvoro.playerlibrary.ijk.Video.PlayableObject;

/**
 * 播放内核接口
 * Everything a player screen asks of a core. Times are in milliseconds.
 */
public interface ICore {

    /**
     * 视频清晰度. The names are shown to the user and compared as strings.
     */
    enum QUALITY {
        /**
         * Enum order is the order in which DisplayQualityAdapter lists the available qualities.
         */
        普清, 高清, 超清
    }

    /**
     * 视频拉伸模式: 默认 fits the whole frame in the view, 拉伸 stretches it over the view, 裁剪适应
     * fills the view and crops what overflows.
     */
    enum SCALE_MODE {
        默认, 拉伸, 裁剪适应
    }

    /**
     * Turns the core's android.util.Log output on or off.
     */
    void enableLog(boolean enable);

    /**
     * Must be called once before any source is set.
     */
    void coreInit(@NonNull ICoreCallback callback, @NonNull Context context);

    void setDisplayScaleMode(@NonNull SCALE_MODE scaleMode);

    /**
     * Stops any current source and prepares the source of the given quality. Once prepared it
     * stands at startPosition and reports onSourcePrepared; playback starts with resume().
     * Failures are reported through onError, never thrown.
     */
    void initSource(@NonNull PlayableObject playableObject, @NonNull QUALITY quality, int startPosition, boolean useMediaCodec);

    /**
     * Stops and drops the current source. The core stays usable.
     */
    void resetSource();

    /**
     * Reopens the current source at the given quality from the current position.
     *
     * @return false if nothing is prepared yet or the source has no such quality
     */
    boolean switchVideoQuality(@NonNull QUALITY quality);

    boolean isPlaying();

    void pause();

    void resume();

    void seek(int position);

    /**
     * Frees the player. A later initSource starts a new one.
     */
    void release();

    int getCurrentPosition();

    int getDuration();

    /**
     * Percentage from 0 to 100 of the source that has been buffered.
     */
    int getBufferPercentage();

    /**
     * @return the current network speed in bytes per second, as a Long
     */
    @NonNull
    Object debugFunc(@Nullable Object param);

    /**
     * Appends data and the core's log to a file in folder.
     */
    void outputLog(@NonNull String folder, @NonNull String data);
}
