package com.welsanor.view.gelingtv;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Device part: getCurrentFocus() answers the window's focused view, as on a device (robolectric.properties). */
@Implements(Activity.class)
public class FocusShadowActivity extends ShadowActivity {
    @Implementation
    protected View getCurrentFocus() {
        return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
    }
}
