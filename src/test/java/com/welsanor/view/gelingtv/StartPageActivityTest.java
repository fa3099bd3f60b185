package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import carsh.CrashApplication;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    @Test
    public void splashShowsAndBackOpensHome() throws Exception {
        server.BackendServer.start();
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CrashApplication);
        GifImageView gif = activity.findViewById(R.id.gifView);
        Device.waitFor(() -> gif.getDrawable() instanceof GifDrawable);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Device.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(InfantIntelligenceActivity.class.getName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(InfantIntelligenceActivity.class.getName(), next.getComponent().getClassName());
    }
}
