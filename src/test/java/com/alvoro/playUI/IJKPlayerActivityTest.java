/*
 * Drives the video player screen end to end through remote-control key presses, the way a TV user
 * would. setUp starts server.BackendServer and registers each of its media URLs with
 * ShadowMediaPlayer. Each created MediaPlayer is collected, so device() reaches the newest one.
 * watchCourse goes from a course's detail page into IJKPlayerActivity and waits for real playback.
 * The tests then check seeking, pausing, the menu, quality and playlist switches, errors and
 * retries, end of video, back handling and paid content. The play helper advances the main
 * looper's clock, so a ten-minute video is watched in fake time.
 */
package com.alvoro.playUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvoro.playerlibrary.ijk.Video.BaseDisplayVideoActivity;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.TextureRenderView;
import com.alvoro.playerlibrary.ijk.Video.PlayableObject;
import com.alvoro.playerlibrary_ijk.R;
import com.welsanor.view.gelingtv.CourseDetailActivity;
import com.welsanor.view.gelingtv.Device;
import com.welsanor.view.gelingtv.Remote;
import com.welsanor.view.gelingtv.VIPOrderActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import utils.SendHttpPostUtil;

@RunWith(RobolectricTestRunner.class)
public class IJKPlayerActivityTest {
    /**
     * Base of the API that post() calls; only the Video/record query uses it.
     */
    private static final String API = "http://video-api.example/index.php/Api2/";
    /**
     * URL prefix the tests expect in the player's data source.
     */
    private static final String VOD = "http://media.example/vod/";
    /**
     * Every MediaPlayer created during a test, in creation order; filled by the create listener
     * set in setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private IJKPlayerActivity player;
    private View screen;

    @Before
    public void setUp() {
        // Fixes the default time zone, so any date or time handling in the player and the backend
        // gives the same result on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        server.BackendServer.start();
        for (Map.Entry<String, Integer> m : server.BackendServer.media().entrySet()) {
            // Gives each media URL its duration in milliseconds and a preparation delay of 0.
            // Without this entry ShadowMediaPlayer would not know the source, and preparing it
            // would not succeed.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.getKey()), new ShadowMediaPlayer.MediaInfo(m.getValue(), 0));
        }
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
    }

    /** Opens the course's detail page and presses OK on "开始观看", as a user does; waits for playback. */
    private void watchCourse(String courseId) throws Exception {
        CourseDetailActivity detail = Remote.open(CourseDetailActivity.class, new Intent().putExtra("courseId", courseId));
        // The OK press is repeated until the detail screen starts an activity, so the test also
        // copes with the button not being ready on the first press.
        Device.waitFor(() -> {
            Remote.press(detail.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        openPlayer(shadowOf(detail).getNextStartedActivity());
        // Both conditions are needed: before the first player exists, players.get would throw
        // inside device().
        Device.waitFor(() -> !players.isEmpty() && device().isReallyPlaying());
    }

    private void openPlayer(Intent intent) {
        player = Remote.open(IJKPlayerActivity.class, intent);
        screen = player.getWindow().getDecorView();
    }

    /**
     * The most recently created player. After a source change it follows whichever player was
     * created last.
     */
    private ShadowMediaPlayer device() {
        return shadowOf(players.get(players.size() - 1));
    }

    private static void play(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that joins the text of every shown TextView, each followed by '|'. For
     * example, a list showing rows "a" and "b" gives "a|b|". Hidden views are skipped, so only
     * what is on screen counts.
     */
    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view.isShown() && view instanceof TextView) b.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    private static String post(String path, Map<String, String> params) throws Exception {
        return SendHttpPostUtil.postBody(API + path, params);
    }

    @Test
    public void playsTheCourseListThroughSignedUrlsOnATextureView() throws Exception {
        watchCourse("3101");
        assertEquals(VOD + "v310101.m3u8", device().getSourceUri().toString());
        assertTrue(((ViewGroup) player.findViewById(R.id.renderContainer)).getChildAt(0) instanceof TextureRenderView);
        // MENU opens the options; DOWN and OK pick the second option, the playlist.
        Remote.press(screen, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        play(1);
        // Course 3101 has three videos, listed in order.
        assertEquals("科学家的故事 第1课|科学家的故事 第2课|科学家的故事 第3课|", texts(player.findViewById(R.id.videoList)));
    }

    @Test
    public void okPausesAndResumes() throws Exception {
        watchCourse("3101");
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        // A single OK toggles the ShadowMediaPlayer state and the pause overlay together.
        assertEquals(ShadowMediaPlayer.State.PAUSED, device().getState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.pauseView).getVisibility());
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowMediaPlayer.State.STARTED, device().getState());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.pauseView).getVisibility());
    }

    @Test
    public void leftAndRightSeekAndTheTimesFollow() throws Exception {
        watchCourse("3101");
        // After 30 s of playback the seek bar progress is about 30000 ms.
        play(30);
        SeekBar bar = player.findViewById(R.id.timeBar);
        int before = bar.getProgress();
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        // A RIGHT press is expected to seek about 10000 ms forward, within a tolerance of 1000 ms.
        assertEquals(before + 10000, device().getCurrentPositionRaw(), 1000);
        play(1);
        // Example: 30 s, plus 10 s from the seek, plus 1 s of play, is about 00:41, so only the
        // prefix "00:4" is compared to allow for rounding.
        assertEquals("00:4", text(R.id.currentTime).substring(0, 4));
        // The total time text comes from the 600 s duration the backend gives this video.
        assertEquals("10:00", text(R.id.totalTime));
        // Two LEFT presses go back about 20 s from about 41 s, so about 21 s plus 1 s of play
        // starts with "00:2".
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        play(1);
        assertEquals("00:2", text(R.id.currentTime).substring(0, 4));
    }

    @Test
    public void menuSwitchesQualityAndPicksAnotherVideo() throws Exception {
        watchCourse("3101");
        play(20);
        Remote.press(screen, KeyEvent.KEYCODE_MENU);
        play(1);
        // The options menu has two entries; OK on the first opens the quality list.
        assertEquals("设置分辨率|浏览播放列表|", texts(player.findViewById(R.id.optionList)));
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        play(1);
        assertEquals("普清|高清|超清|", texts(player.findViewById(R.id.qualityList)));
        // DOWN and OK choose the second quality; the source switches to the _gq variant of the
        // same video.
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Device.waitFor(() -> device().isReallyPlaying());
        assertEquals(VOD + "v310101_gq.m3u8", device().getSourceUri().toString());
        // The switch keeps the position: after 20 s the new source must resume at 19000 ms or
        // later, which leaves a 1 s margin.
        assertTrue(device().getCurrentPositionRaw() >= 19000);
        assertEquals("高清", text(R.id.showLevelList));

        Remote.press(screen, KeyEvent.KEYCODE_MENU);
        play(1);
        // The second option opens the playlist; DOWN and OK on it then pick the second video,
        // v310102.
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        play(1);
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Device.waitFor(() -> device().isReallyPlaying());
        assertEquals(VOD + "v310102.m3u8", device().getSourceUri().toString());
    }

    @Test
    public void okOnARowJustAsTheListIsRefreshedDoesNotCrash() throws Exception {
        watchCourse("3101");
        play(10);
        // Two DOWN presses move focus into the video list, onto the second row.
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("科学家的故事 第2课", ((TextView) player.getCurrentFocus().findViewById(R.id.textView_videoName)).getText());
        // Puts the player into ERROR, which starts the retry path.
        device().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        while (device().getState() == ShadowMediaPlayer.State.ERROR) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the retry, which plays the first video again and refreshes the list
        }
        // OK arrives before the next frame lays the list out again
        long now = SystemClock.uptimeMillis();
        // The down and up events are sent straight to the decor view with the same timestamp, so
        // OK is handled within this step and before the list is laid out again.
        screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        Device.waitFor(() -> device().isReallyPlaying());
        // The OK must not crash, and playback ends up on the first video, which the retry
        // restarted.
        assertEquals(VOD + "v310101.m3u8", device().getSourceUri().toString());
    }

    @Test
    public void theDefaultScaleModeCropsToCover() throws Exception {
        watchCourse("3101");
        MediaPlayer mp = players.get(players.size() - 1);
        // The player's size listener is read by field name and called directly to report a 640x480
        // video.
        MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
        l.onVideoSizeChanged(mp, 640, 480);
        TextureRenderView view = (TextureRenderView) ((ViewGroup) player.findViewById(R.id.renderContainer)).getChildAt(0);
        float[] m = new float[9];
        view.getTransform(null).getValues(m);
        // Cover scaling uses the larger of the two ratios. For a 1920x1080 view: max(1920/640,
        // 1080/480) = max(3, 2.25) = 3.
        float cover = Math.max((float) view.getWidth() / 640, (float) view.getHeight() / 480);
        // The transform scales relative to the view. With the example above, X is 640*3/1920 = 1
        // and Y is 480*3/1080 ≈ 1.33.
        assertEquals(640 * cover / view.getWidth(), m[Matrix.MSCALE_X], 0.001);
        assertEquals(480 * cover / view.getHeight(), m[Matrix.MSCALE_Y], 0.001);
        // At least one axis above 1 means the picture overflows the view and is cropped rather
        // than letterboxed.
        assertTrue(m[Matrix.MSCALE_X] > 1 || m[Matrix.MSCALE_Y] > 1);
    }

    @Test
    public void atTheEndPlaybackMovesOnToTheNextVideo() throws Exception {
        watchCourse("3101");
        // 600 s is the full duration, so playback reaches the end and the end-of-video dialog
        // appears.
        play(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("视频播放完成 , 是否播放下一个视频?|"));
        // Two RIGHT presses move focus from the default button to the "play next" button.
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("播放下一个视频", ((TextView) dialog.getWindow().getDecorView().findFocus()).getText());
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        Device.waitFor(() -> device().isReallyPlaying());
        assertEquals(VOD + "v310102.m3u8", device().getSourceUri().toString());
    }

    @Test
    public void eachPlayIsRecordedInTheWatchRecords() throws Exception {
        // Registers a fresh account and logs in, so the watch record belongs to a known uid.
        int uid = Remote.register("15760050081", "pw81");
        Remote.login("15760050081", "pw81", -1);
        watchCourse("3102");
        Map<String, String> q = new TreeMap<>();
        q.put("uid", "" + uid);
        // The record is written asynchronously, so the query is polled. A failed request counts as
        // not yet recorded instead of failing the test.
        Device.waitFor(() -> {
            try {
                return post("Video/record", q).contains("\"id\":\"310201\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void backTwiceLeavesThePlayer() throws Exception {
        watchCourse("3101");
        Remote.press(screen, KeyEvent.KEYCODE_BACK);
        // The first BACK only shows the toast; the second finishes the activity with the result
        // code that says extras are attached.
        assertEquals("再次点击返回键结束播放", ShadowToast.getTextOfLatestToast());
        Remote.press(screen, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertEquals(BaseDisplayVideoActivity.RESULT_CODE_HAS_EXTRA, shadowOf(player).getResultCode());
    }

    @Test
    public void backTwiceWhileTheListLoadsPlaysNothing() throws Exception {
        // Background AsyncTask work is held in a paused executor, so the video list cannot load
        // until the test releases it.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Opens the player directly in screen mode 2 at list position 0, with the course request
        // as JSON.
        openPlayer(new Intent().putExtra("EXTRA_SCREEN_MODE", 2).putExtra("EXTRA_PLAY_VIDEO_POSITION", 0)
                .putExtra("EXTRA_PLAY_REQUEST_JSON", "{\"courseid\":\"3101\"}"));
        // The user leaves before any background task has run.
        Remote.press(screen, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        // Runs queued background tasks and delivered replies until nothing new is queued. Even
        // once the list has loaded, no player may be created.
        while (background.runAll() > 0) {
            play(1);
        }
        assertTrue(players.isEmpty());
    }

    @Test
    public void aPaidVideoForAUserWhoIsNotVipOpensTheVipOrder() throws Exception {
        watchCourse("6801");
        // MENU, then DOWN and OK on the playlist option, then DOWN twice and OK, picks the third
        // video of course 6801.
        Remote.press(screen, KeyEvent.KEYCODE_MENU);
        play(1);
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        play(1);
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("此栏目的付费内容您尚未购买", ShadowToast.getTextOfLatestToast());
        // Selecting it shows the not-purchased toast, starts VIPOrderActivity and closes the
        // player.
        assertEquals(VIPOrderActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFailedGetVideoUrlClosesThePlayer() throws Exception {
        // As the watch records open a video; this one is paid-only and the guest has not bought it.
        openPlayer(new Intent().putExtra("EXTRA_SCREEN_MODE", 2).putExtra("EXTRA_PLAY_OBJECT",
                new PlayableObject("680103", "英语七年级上册 第3课", "http://media.example/Uploads/video/v680103.mp4", true, false, true)));
        Device.waitFor(player::isFinishing);
        assertEquals("视频资源更新中 , 敬请期待", ShadowToast.getTextOfLatestToast());
        // Either no player was created, or one was created but never given a source.
        assertTrue(players.isEmpty() || device().getSourceUri() == null);
    }

    @Test
    public void aQualityTheVideoLacksFallsBackToNormal() throws Exception {
        // Quality 2 is requested for a video that has only the plain URL.
        openPlayer(new Intent().putExtra(BaseDisplayVideoActivity.EXTRA_PLAY_VIDEO_QUALITY, 2).putExtra(BaseDisplayVideoActivity.EXTRA_PLAY_OBJECT,
                new PlayableObject("310101", "科学家的故事 第1课", VOD + "v310101.m3u8", false, false, false)));
        Device.waitFor(() -> !players.isEmpty() && device().isReallyPlaying());
        // The player warns with a toast and falls back to the plain source; the quality label
        // shows the normal level.
        assertEquals("此视频无法以超清分辨率播放，尝试以标清方式播放", ShadowToast.getTextOfLatestToast());
        assertEquals(VOD + "v310101.m3u8", device().getSourceUri().toString());
        assertEquals("普清", text(R.id.showLevelList));
    }

    @Test
    public void aRetryAfterAnErrorResumesWherePlaybackFailed() throws Exception {
        watchCourse("3101");
        play(30);
        // The error arrives 30 s in, and a toast names the video and says a retry is running.
        device().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("科学家的故事 第1课视频播放失败，正在重试", ShadowToast.getTextOfLatestToast());
        play(2);
        Device.waitFor(() -> device().isReallyPlaying());
        // The retry must resume near the failure point; 25000 ms leaves a 5 s margin below 30 s.
        assertTrue(device().getCurrentPositionRaw() >= 25000);
    }

    @Test
    public void aSingleVideoStartsAtItsResumePosition() throws Exception {
        // A resume position of 30000 ms is passed with a single PlayableObject instead of a course
        // list.
        openPlayer(new Intent().putExtra(BaseDisplayVideoActivity.EXTRA_PLAY_RESUME_POSITION, 30000).putExtra(BaseDisplayVideoActivity.EXTRA_PLAY_OBJECT,
                new PlayableObject("310101", "科学家的故事 第1课", VOD + "v310101.m3u8", false, false, false)));
        Device.waitFor(() -> !players.isEmpty() && device().isReallyPlaying());
        assertTrue(device().getCurrentPositionRaw() >= 30000);
    }
}
