// Stand-in for the AndroidTVWidget library: a transparent overlay View that fills the area it
// is placed in and draws the moving focus frame through its OpenEffectBridge. It takes no focus
// or touches, and redraws whenever the focused view moves (scrolling, layout).
package com.open.androidtvwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.open.androidtvwidget.bridge.OpenEffectBridge;

public class MainUpView extends View {
    private OpenEffectBridge bridge;
    private final ViewTreeObserver.OnPreDrawListener preDraw = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (bridge != null && bridge.updateFrame()) invalidate();
            return true;
        }
    };

    public MainUpView(Context context) {
        this(context, null);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
        setClickable(false);
        setWillNotDraw(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Drawn above its siblings wherever it sits in the layout, without a shadow.
            setOutlineProvider(null);
            setTranslationZ(100f);
        }
    }

    public void setEffectBridge(OpenEffectBridge effectBridge) {
        bridge = effectBridge;
        if (bridge != null) bridge.onInitBridge(this);
        invalidate();
    }

    public OpenEffectBridge getEffectBridge() {
        return bridge;
    }

    /** Returns oldFocus to its normal size and moves the frame onto newFocus, zoomed to scale. */
    public void setFocusView(View newFocus, View oldFocus, float scale) {
        if (bridge != null) bridge.setFocusView(newFocus, oldFocus, scale);
    }

    public void setUnFocusView(View view) {
        if (bridge != null) bridge.setUnFocusView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(fill(widthMeasureSpec, getSuggestedMinimumWidth()),
                fill(heightMeasureSpec, getSuggestedMinimumHeight()));
    }

    private static int fill(int spec, int min) {
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? min : MeasureSpec.getSize(spec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDraw);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bridge != null) bridge.onDrawMainUpView(canvas);
    }
}
