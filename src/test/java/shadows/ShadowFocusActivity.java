/*
 * Replaces Activity.getCurrentFocus under Robolectric with the window's focused view, so tests can
 * read which button the D-pad presses landed on.
 */
package shadows;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device's Activity.getCurrentFocus(): the focused view of the activity's window, as on a TV.
 * Robolectric's own ShadowActivity answers only a view that a test set, so the app's D-pad code
 * that asks for the current focus saw null. Registered in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowFocusActivity extends ShadowActivity {
    @Implementation
    @Override
    protected View getCurrentFocus() {
        // An activity without a window answers null instead of failing.
        return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
    }
}
