/*
 * Tells a core when a render view has a Surface to draw into, and passes it the frame size and
 * scale mode. The core attaches a SurfaceListener, draws into the surface it is given, and stops
 * on onSurfaceDestroyed.
 */
package com.alvoro.playerlibrary.ijk.Video.IjkViews;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.alvoro.playerlibrary.ijk.Video.Core.ICore;

/**
 * A view the core draws video into.
 */
public interface IRenderView {

    /**
     * A surface that exists already is reported at once. null detaches the listener.
     */
    void setSurfaceListener(@Nullable SurfaceListener listener);

    void setScaleMode(@NonNull ICore.SCALE_MODE scaleMode);

    /**
     * The size of the decoded frames in pixels, which the scale mode is computed from.
     */
    void setVideoSize(int width, int height);

    interface SurfaceListener {

        void onSurfaceAvailable(@NonNull Surface surface);

        /**
         * The surface must not be drawn into any more.
         */
        void onSurfaceDestroyed();
    }
}
