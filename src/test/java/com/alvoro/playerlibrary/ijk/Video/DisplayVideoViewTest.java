/*
 * Checks that DisplayVideoView, placed in a plain activity, renders through a TextureRenderView
 * and plays a source. It also checks that its activity lifecycle hooks pause, resume and release
 * the MediaPlayer. The create listener collects the player the view makes internally, so the test
 * can read its shadow state.
 */
package com.alvoro.playerlibrary.ijk.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import com.alvoro.playerlibrary.ijk.Video.IjkViews.TextureRenderView;
import com.welsanor.view.gelingtv.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DisplayVideoViewTest {
    @Test
    public void anEmbeddedViewPlaysPausesAndResumes() throws Exception {
        String source = "http://media.example/vod/preview.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The view creates its own MediaPlayer; this listener is the only way the test can reach
        // it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayVideoView view = new DisplayVideoView(screen);
        screen.setContentView(view);

        view.setVideoSource(source);
        // Setting a source puts the texture render view at child index 0.
        assertTrue(view.getChildAt(0) instanceof TextureRenderView);
        Device.waitFor(() -> shadowOf(players.get(0)).isReallyPlaying());
        assertEquals(source, shadowOf(players.get(0)).getSourceUri().toString());
        // The three hooks map to PAUSED, STARTED and END, in that order; after destroy the player
        // is released.
        view.onActivityPaused();
        assertEquals(State.PAUSED, shadowOf(players.get(0)).getState());
        view.onActivityResume();
        assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
        view.onActivityDestory();
        assertEquals(State.END, shadowOf(players.get(0)).getState());
    }
}
