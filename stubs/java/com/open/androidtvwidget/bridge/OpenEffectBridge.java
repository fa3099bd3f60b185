// Stand-in for the AndroidTVWidget library: the focus-frame engine behind MainUpView.
// It keeps the frame rect (the focused view's on-screen rect at its target scale, relative to
// the MainUpView), animates it from where it is to the newly focused view, zooms the focused
// view, and draws the up-rect drawable at the frame expanded by the padding unless hidden.
package com.open.androidtvwidget.bridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewParent;

import com.open.androidtvwidget.view.MainUpView;

public class OpenEffectBridge {

    /** Told when a frame move starts and ends; oldFocusView is the view the frame left. */
    public interface NewAnimatorListener {
        void onAnimationStart(OpenEffectBridge bridge, View oldFocusView, Animator animation);

        void onAnimationEnd(OpenEffectBridge bridge, View oldFocusView, Animator animation);
    }

    private MainUpView mainUpView;
    private int upRectRes;
    private Drawable upRectDrawable;
    private final RectF padding = new RectF();
    private final RectF frame = new RectF();
    private final RectF from = new RectF();
    private final RectF tmp = new RectF();
    private View focusView;
    private float focusScale = 1f;
    private boolean hidden;
    private int duration = 300;
    private ValueAnimator animator;
    private NewAnimatorListener animatorListener;

    /** Called by MainUpView.setEffectBridge. */
    public void onInitBridge(MainUpView view) {
        mainUpView = view;
        upRectDrawable = null;
        invalidate();
    }

    public void setUpRectResource(int resId) {
        upRectRes = resId;
        upRectDrawable = null;
        invalidate();
    }

    /** Extra space around the focused view (left, top, right, bottom in px; may be negative). */
    public void setDrawUpRectPadding(RectF rect) {
        if (rect == null) padding.setEmpty(); else padding.set(rect);
        invalidate();
    }

    /** true hides the frame, false shows it. */
    public void setVisibleWidget(boolean hide) {
        hidden = hide;
        invalidate();
    }

    public void setTranDurAnimTime(int ms) {
        duration = Math.max(0, ms);
    }

    public void setOnAnimatorListener(NewAnimatorListener listener) {
        animatorListener = listener;
    }

    /** Stops a running frame move; the frame jumps to the focused view. */
    public void clearAnimator() {
        if (animator != null) animator.cancel();
        invalidate();
    }

    public void setFocusView(View newView, View oldView, float scale) {
        if (oldView != null && oldView != newView) setUnFocusView(oldView);
        setFocusView(newView, scale);
    }

    /** Zooms the view to scale and moves the frame onto it. */
    public void setFocusView(View view, float scale) {
        if (view == null) return;
        if (view == focusView && scale == focusScale && animator != null) return;
        View old = focusView;
        if (old != null && old != view) zoom(old, 1f);
        focusView = view;
        focusScale = scale;
        zoom(view, scale);
        startMove(old);
    }

    /** Returns the view to its normal size; the frame stays where it is until the next focus. */
    public void setUnFocusView(View view) {
        if (view == null) return;
        zoom(view, 1f);
        if (view == focusView) {
            if (animator != null) {
                ValueAnimator a = animator;
                animator = null;
                a.cancel();
            }
            focusView = null;
        }
    }

    /** Recomputes the frame from the focused view when no move is running; true if it changed. */
    public boolean updateFrame() {
        if (animator != null || !target(tmp) || tmp.equals(frame)) return false;
        frame.set(tmp);
        return true;
    }

    /** Draws the up-rect drawable around the frame; called from MainUpView.onDraw. */
    public void onDrawMainUpView(Canvas canvas) {
        updateFrame();
        Drawable d = getUpRectDrawable();
        if (hidden || d == null || frame.isEmpty()) return;
        d.setBounds(Math.round(frame.left - padding.left), Math.round(frame.top - padding.top),
                Math.round(frame.right + padding.right), Math.round(frame.bottom + padding.bottom));
        d.draw(canvas);
    }

    public Drawable getUpRectDrawable() {
        if (upRectDrawable == null && upRectRes != 0 && mainUpView != null) {
            upRectDrawable = ContextCompat.getDrawable(mainUpView.getContext(), upRectRes);
        }
        return upRectDrawable;
    }

    private void startMove(final View oldFocus) {
        if (animator != null) {
            ValueAnimator prev = animator;
            animator = null;
            prev.cancel();
        }
        if (!target(tmp)) return;
        if (frame.isEmpty()) frame.set(tmp);
        from.set(frame);
        final ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(duration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                if (animator != a || !target(tmp)) return;
                float f = va.getAnimatedFraction();
                frame.set(from.left + (tmp.left - from.left) * f, from.top + (tmp.top - from.top) * f,
                        from.right + (tmp.right - from.right) * f, from.bottom + (tmp.bottom - from.bottom) * f);
                invalidate();
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) animatorListener.onAnimationStart(OpenEffectBridge.this, oldFocus, animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == a) {
                    animator = null;
                    updateFrame();
                    invalidate();
                }
                if (animatorListener != null) animatorListener.onAnimationEnd(OpenEffectBridge.this, oldFocus, animation);
            }
        });
        animator = a;
        a.start();
    }

    /** The focused view's rect at its target zoom, relative to the MainUpView. */
    private boolean target(RectF out) {
        View v = focusView;
        if (v == null || v.getWindowToken() == null) return false;
        int[] loc = new int[2];
        float l = v.getLeft() + v.getTranslationX(), t = v.getTop() + v.getTranslationY();
        ViewParent p = v.getParent();
        if (p instanceof View) {
            View pv = (View) p;
            pv.getLocationInWindow(loc);
            l += loc[0] - pv.getScrollX();
            t += loc[1] - pv.getScrollY();
        }
        if (mainUpView != null) {
            mainUpView.getLocationInWindow(loc);
            l -= loc[0];
            t -= loc[1];
        }
        float s = focusScale;
        l += v.getPivotX() * (1 - s);
        t += v.getPivotY() * (1 - s);
        out.set(l, t, l + v.getWidth() * s, t + v.getHeight() * s);
        return true;
    }

    private void zoom(View v, float s) {
        if (v.getScaleX() == s && v.getScaleY() == s) {
            v.animate().cancel();
            return;
        }
        v.animate().scaleX(s).scaleY(s).setDuration(duration).start();
    }

    private void invalidate() {
        if (mainUpView != null) mainUpView.invalidate();
    }
}
