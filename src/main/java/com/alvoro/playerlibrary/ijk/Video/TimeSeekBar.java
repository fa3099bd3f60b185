/*
 * Extends SeekBar with two flags an owner can read before moving the bar itself. isTouching
 * follows a finger drag from down to up or cancel, and isSeeking is set by the owner through
 * setSeeking while keys move the bar.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that tells whether the user is moving it, so the progress timer leaves it alone.
 */
public final class TimeSeekBar extends SeekBar {

    /**
     * Set by the owner while keys move the bar.
     */
    private boolean isSeeking = false;
    /**
     * true from a touch down until the touch ends.
     */
    private boolean isTouching = false;

    /**
     * The two-argument constructor is the one used when the bar is inflated from a layout.
     */
    public TimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSeeking() {
        return isSeeking;
    }

    public void setSeeking(boolean seeking) {
        this.isSeeking = seeking;
    }

    public boolean isTouching() {
        return isTouching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set before the down is handled and cleared after the up is handled, so the listener
        // calls made for the whole drag, onStopTrackingTouch included, still see a touch.
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        }
        // The base class moves the thumb and makes the SeekBar listener calls in between.
        final boolean result = super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
        }
        return result;
    }
}
