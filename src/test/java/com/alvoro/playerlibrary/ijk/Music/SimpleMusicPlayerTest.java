/*
 * Checks that SimpleMusicPlayer drives the MediaPlayer it is given through play, pause, resume, a
 * change of track and release. It also checks that a track failing to load does not block the next
 * one. Each source is registered with ShadowMediaPlayer, and the shadow's state and data source
 * are asserted after every call. The main looper is idled after play, so the preparation completes
 * and the player starts.
 */
package com.alvoro.playerlibrary.ijk.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SimpleMusicPlayerTest {
    @Test
    public void playsPausesAndStopsAMusicSourceThenTheNext() {
        String song = "http://media.example/music/song.mp3";
        // A 60000 ms track with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        ShadowMediaPlayer device = shadowOf(mediaPlayer);
        // Calls made in a wrong state behave like on a device, so a play or pause issued in the
        // wrong order shows up as an unexpected state.
        device.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SimpleMusicPlayer music = new SimpleMusicPlayer(mediaPlayer);

        music.play(song, true);
        // Preparation completes on the main looper, so idling is needed before the state can be
        // STARTED.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, device.getState());
        assertEquals(DataSource.toDataSource(song), device.getDataSource());
        // isPaused must track the player: true after pause, false after resume.
        music.pause();
        assertTrue(music.isPaused());
        assertEquals(State.PAUSED, device.getState());
        music.resume();
        assertFalse(music.isPaused());
        assertEquals(State.STARTED, device.getState());

        String next = "http://media.example/music/next.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Playing a second URL on the same player must replace the data source and start again.
        music.play(next, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, device.getState());
        assertEquals(DataSource.toDataSource(next), device.getDataSource());
        music.release();
        // release leaves the player in END, so the instance cannot be used again.
        assertEquals(State.END, device.getState());
    }

    @Test
    public void aTrackThatFailsToLoadLetsTheNextOnePlay() {
        String lost = "http://media.example/music/lost.mp3";
        String song = "http://media.example/music/song.mp3";
        // A negative preparation delay means ShadowMediaPlayer never completes preparing this
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lost), new ShadowMediaPlayer.MediaInfo(60000, -1));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        ShadowMediaPlayer device = shadowOf(mediaPlayer);
        SimpleMusicPlayer music = new SimpleMusicPlayer(mediaPlayer);

        music.play(lost, true);
        // Reports an I/O failure for the lost track, as a device would when it cannot load it.
        device.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // After the failure the same MediaPlayer must accept and start the next URL.
        music.play(song, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, device.getState());
        assertEquals(DataSource.toDataSource(song), device.getDataSource());
    }
}
