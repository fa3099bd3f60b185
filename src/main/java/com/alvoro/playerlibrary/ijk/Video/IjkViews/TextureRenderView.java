/*
 * Implements IRenderView on a TextureView: it listens to its own SurfaceTexture, wraps it in a
 * Surface and passes that to the attached SurfaceListener, whether the texture appears before or
 * after the listener is set. Scaling uses a transform matrix that applyScale rebuilds whenever the
 * scale mode, frame size, view size or texture size changes. When the texture is destroyed, the
 * listener is told before the Surface is released.
 */
package com.alvoro.playerlibrary.ijk.Video.IjkViews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.TextureView;

import com.alvoro.playerlibrary.ijk.Video.Core.ICore;

/**
 * TextureView render view. It owns the Surface it hands out and releases it with the texture.
 */
public final class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {

    /**
     * Non-null only between texture available and texture destroyed.
     */
    private Surface surface = null;
    private SurfaceListener surfaceListener = null;
    private ICore.SCALE_MODE scaleMode = ICore.SCALE_MODE.默认;
    /**
     * Frame size in pixels from setVideoSize; 0 until the core reports one, which keeps the frame
     * stretched.
     */
    private int videoWidth = 0, videoHeight = 0;

    public TextureRenderView(@NonNull Context context) {
        super(context);
        // The view is its own texture listener, so surface creation needs no outside wiring.
        setSurfaceTextureListener(this);
    }

    @Override
    public void setSurfaceListener(@Nullable SurfaceListener listener) {
        this.surfaceListener = listener;
        if (listener != null && surface != null) {
            listener.onSurfaceAvailable(surface);
        }
    }

    @Override
    public void setScaleMode(@NonNull ICore.SCALE_MODE scaleMode) {
        this.scaleMode = scaleMode;
        applyScale();
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        applyScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout changes the view size that the scale factors depend on.
        applyScale();
    }

    /**
     * A TextureView stretches the frame over the whole view, which is 拉伸. The other modes scale it
     * back about the centre to the frame's aspect ratio: 默认 to the largest size that fits, 裁剪适应 to
     * the smallest size that covers the view (the view clips the rest). For example a 640x480 frame in
     * a 1920x1080 view is drawn 1440x1080 in 默认 and 1920x1440 in 裁剪适应. Until both sizes are known
     * the frame stays stretched.
     */
    private void applyScale() {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        // Left as the identity, which draws the frame stretched, when the mode is 拉伸 or any size
        // is still 0.
        final Matrix matrix = new Matrix();
        if (scaleMode != ICore.SCALE_MODE.拉伸 && videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            final float widthRatio = (float) viewWidth / videoWidth;
            final float heightRatio = (float) viewHeight / videoHeight;
            final float ratio = scaleMode == ICore.SCALE_MODE.默认 ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
            // The factors are relative to the stretched frame and pivot on the view centre. For
            // 640x480 in 1920x1080 under 默认, the ratio is min(3, 2.25) = 2.25, so x scales by
            // 1440/1920 = 0.75 and y by 1080/1080 = 1.
            matrix.setScale(videoWidth * ratio / viewWidth, videoHeight * ratio / viewHeight, viewWidth / 2f, viewHeight / 2f);
        }
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new texture gets its own Surface, released again in onSurfaceTextureDestroyed.
        surface = new Surface(surfaceTexture);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceAvailable(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The listener is told first, so the player lets go of the surface before it is released.
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Called for every new frame; the transform already covers how it is drawn.
    }
}
