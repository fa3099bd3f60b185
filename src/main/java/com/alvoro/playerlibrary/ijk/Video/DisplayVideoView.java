/*
 * A FrameLayout that plays one video source through an ICore and stacks a texture render view, a
 * centred loading animation and an optional cover image. Every constructor runs initCore, which
 * builds the core and gives it this view as its callback. The core then asks requestNewRenderView
 * for a surface and reports preparation, loading, completion and errors back here. With no cover
 * the view takes no clicks or focus and plays once prepared; with a cover it plays only while
 * focused, shows the cover when unfocused or after an error, and a click asks the fullscreen
 * callback to open the source. The host activity must forward its resume, pause and destroy
 * events.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvoro.playerlibrary.ijk.Video.Core.ICore;
import com.alvoro.playerlibrary.ijk.Video.Core.ICoreCallback;
import com.alvoro.playerlibrary.ijk.Video.Core.IjkCore;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.IRenderView;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.TextureRenderView;
import com.alvoro.playerlibrary_ijk.R;
import com.squareup.picasso.Picasso;

/**
 * View Layout
 */

public final class DisplayVideoView extends FrameLayout implements ICoreCallback, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Built once in initCore; the null check there keeps a second constructor path from replacing
     * it.
     */
    private ICore iCore;
    private ImageView loadingView = null, coverView = null;

    private String videoSource = null;      //当前视频源
    private Object imageSource = null;      //封面图片资源
    /**
     * Set by onError and cleared by onSourcePrepared; while set, gaining focus reloads the source
     * instead of resuming.
     */
    private boolean isError = false;        //是否 播放时发生过 错误

    private OnFullscreenCallback callback; // 全屏请求回调接口




    public DisplayVideoView(@NonNull Context context) {
        super(context);
        this.initCore();
    }

    public DisplayVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initCore();
    }

    public DisplayVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initCore();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DisplayVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initCore();
    }


    /**
     * set more view need measured
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes exactly the sizes carried by the specs whatever their mode, so its size
        // never depends on its children.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //set my measure info
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
    }


    /**
     * 全屏回调接口
     */
    public interface OnFullscreenCallback {
        /**
         * 给当前点击播放的 PlayableObject 对象
         */
        void onFullscreenRequest(PlayableObject playableObject);
    }

    /**
     * 设定 全屏请求回调，此项不设置，点击则不执行任何操作
     */
    public void setCallback(OnFullscreenCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化核心库
     */
    private void initCore() {
        if (iCore == null) {
            iCore = new IjkCore();
            iCore.enableLog(false);
            iCore.coreInit(this, getContext());
            initViewCallbacks();
            initLoadingView();
        }
    }

    /**
     * 初始化View Callback
     */
    private void initViewCallbacks() {
        setOnClickListener(this);
        setOnFocusChangeListener(this);
        //默认控制无用
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }


    /**
     * init loading view
     */
    private void initLoadingView() {
        // The loading icon is only built and sized here; requestNewRenderView adds it above the
        // render view.
        LayoutParams layoutParams = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.loading_icon_width),
                getResources().getDimensionPixelSize(R.dimen.loading_icon_height)
        );

        layoutParams.gravity = Gravity.CENTER;
        loadingView = new ImageView(getContext());
        loadingView.setImageDrawable(getResources().getDrawable(R.drawable.loading_icon));
        loadingView.setLayoutParams(layoutParams);
    }


    /**
     * 判断当前视频组件是否为只观看模式
     */
    private boolean isOnlyViewMode() {
        // A view without a valid cover has no focus or click handling, so it counts as watch-only
        // and plays whenever the core is ready.
        return isImageObjectEmpty(imageSource);
    }

    /**
     * 设置播放源
     */
    @SuppressWarnings("unused")
    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;

        //清空了播放源时
        if (TextUtils.isEmpty(videoSource)) {
            //仅清空，不操作播放列表
            this.iCore.release();
        } else {
            // The URI is wrapped in a PlayableObject with ID "-1" and an empty name, passed as the
            // normal source and asked for at 普清 quality, which getSourceURI maps to that same
            // normal source.
            this.iCore.initSource(
                    new PlayableObject("-1", "", videoSource, false, false, false),
                    ICore.QUALITY.普清,
                    0,
                    true
            );
        }

    }

    /**
     * 设置封面
     *
     * @param imageSource int id 或者 String uri
     */
    public void setImageSource(Object imageSource) {
        this.imageSource = imageSource;

        final boolean isEmpty = isImageObjectEmpty(imageSource);

        // Clicks and focus changes can reach this view only while a valid cover is set.
        setClickable(!isEmpty);
        setFocusable(!isEmpty);
        setFocusableInTouchMode(!isEmpty);

        if (isEmpty) {
            if (coverView != null) {
                removeView(coverView);
                coverView = null;
            }
        } else {

            if (coverView == null) {
                coverView = new ImageView(getContext());
                coverView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                ));
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            //如果没有添加封面View，先添加
            if (indexOfChild(coverView) < 0) {
                // The check keeps the cover from being added twice, since addView throws for a
                // view that already has a parent.
                addView(coverView);
            }

            // isImageObjectEmpty lets only non-zero Integers and non-empty Strings get this far,
            // so no other type needs a branch.
            if (imageSource instanceof Integer) {
                coverView.setImageResource((Integer) imageSource);
            } else if (imageSource instanceof String) {
                // Picasso fetches the image asynchronously and fills the cover when it arrives.
                Picasso.with(getContext())
                        .load((String) imageSource)
                        .into(coverView);
            }
        }
    }

    /**
     * activity onDestory 的时候需要 释放
     */
    public void onActivityDestory() {
        this.iCore.release();
    }

    public void onActivityResume() {
        //如果拥有者获得了焦点 或者 只观看模式，才恢复播放
        if (hasFocus() || isOnlyViewMode()) {
            // hasFocus is also true when a child of this view holds focus.
            this.iCore.resume();
        }
    }

    public void onActivityPaused() {
        this.iCore.pause();
    }


    /**
     * 判断传入的图片资源对象是否有效，
     * 既 变量不为空，变量都不能等于0
     */
    private boolean isImageObjectEmpty(Object imageSource) {
        // Worked cases: null, Integer 0 and "" are empty, Integer 42 or "cover.png" is not, and
        // any other type, such as a Long, stays empty.
        boolean isEmpty = true;

        if (imageSource != null) {
            if (imageSource instanceof Integer) {
                if (((Integer) imageSource) != 0) {
                    isEmpty = false;
                }
            } else if (imageSource instanceof String) {
                isEmpty = TextUtils.isEmpty((String) imageSource);
            }
        }

        return isEmpty;
    }

    /**
     * 控制封面显示
     *
     * @param isShow 是否显示
     */
    private void switchCover(boolean isShow) {
        if (coverView != null) {
            coverView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    //==============================================================================================
    //-----------------------------ICorecallback implements-----------------------------
    //==============================================================================================

    @Override
    public void onSourcePrepared() {
        this.isError = false;
        //如果拥有者获得了焦点 或者 只观看模式，才恢复播放
        if (hasFocus() || isOnlyViewMode()) {
            this.iCore.resume();
        }
    }

    @Override
    public void onPlaybackStarted() {
        //nothing here
    }

    @Override
    public void onPlaybackCompleted() {
        //看完了，就重新播放源，
        if (!TextUtils.isEmpty(videoSource)) {
            // Calling setVideoSource with the same source runs initSource again, so the video
            // loops from the start.
            this.setVideoSource(videoSource);
        }
    }

    @Override
    public void onMediaLoadingStateChanged(boolean isLoading) {

        //如果没有需要改变的状态 直接跳出方法
        if (
                (isLoading && loadingView.getVisibility() == View.VISIBLE) ||
                        (!isLoading && loadingView.getVisibility() == View.GONE)
                ) return;

        // The cast requires the loading_icon drawable to be an AnimationDrawable.
        AnimationDrawable loadingAnim = (AnimationDrawable) loadingView.getDrawable();

        if (isLoading) {
            loadingAnim.start();
        } else {
            loadingAnim.stop();
        }

        // Fades in over 300 ms when loading starts and out when it ends.
        Animation visibleAnim = isLoading ?
                new AlphaAnimation(0.0f, 1.0f) :
                new AlphaAnimation(1.0f, 0.0f);

        visibleAnim.setDuration(300);

        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        loadingView.startAnimation(visibleAnim);

    }

    @Override
    public void onPlaybackPaused() {
        //nothing here
    }

    @Override
    public void onError() {
        // The cover hides the failed picture, and isError makes the next focus gain reload the
        // source.
        switchCover(true);
        isError = true;
    }

    @Override
    @Nullable
    public IRenderView requestNewRenderView() {

        //remove all of the view,
        //so set all of the view back into layout again.
        this.removeAllViews();

        //init a new textureRenderView
        final TextureRenderView textureRenderView = new TextureRenderView(getContext());
        // FrameLayout draws later children on top, so the render view goes first, under the
        // loading icon and then the cover.
        this.addView(textureRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //add loading view
        this.addView(loadingView);
        //add cover view
        if (coverView != null) this.addView(coverView);

        // Hidden until the core reports loading through onMediaLoadingStateChanged.
        loadingView.setVisibility(View.GONE);
        textureRenderView.requestLayout();

        loadingView.requestFocus();
        invalidate();
        //return textureRenderView
        return textureRenderView;
    }

    //==============================================================================================
    //-----------------------------View Event implements-----------------------------
    //==============================================================================================
    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(videoSource) && callback != null) {
            // Only reachable in cover mode; the callback receives a new object with ID "-1" and an
            // empty name, not the one given to the core.
            callback.onFullscreenRequest(new PlayableObject("-1", "", videoSource, false, false, false));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            // Raising the view above its siblings keeps the playing video from being covered by
            // them.
            bringToFront();
            switchCover(false);
            if (isError) this.setVideoSource(videoSource);
            else this.iCore.resume(); //if video source is error, will get feedback from ICoreCallbacks.onSourcePrepared
        } else {
            // The cover goes back over the paused frame so an unfocused view shows only its image.
            this.iCore.pause();
            switchCover(true);
        }

    }
}
