/*
 * Robolectric tests of the home screen's version check against the local backend. Each resume of
 * InfantIntelligenceActivity calls getVersion; the backend's answer is compared with the installed
 * versionCode. A newer version opens UpdateDialog; confirming it downloads the APK and starts an
 * install intent. Calls are counted per path and the backend is reset after each test.
 */
package version;

import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welsanor.view.gelingtv.Device;
import com.welsanor.view.gelingtv.InfantIntelligenceActivity;
import com.welsanor.view.gelingtv.Remote;

import dialog.UpdateDialog;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * The backend path whose calls are counted and overridden.
     */
    private static final String VERSION = "Api/Sub/getVersion";

    @Before
    public void setUp() {
        server.BackendServer.start();
    }

    @After
    public void tearDown() {
        // Clears overrides such as the null answer, so they cannot leak into the next test.
        server.BackendServer.reset();
    }

    @Test
    public void eachResumeOfTheHomeScreenAsksGetVersion() throws Exception {
        // Counts from a baseline, since the counter may already hold calls made before this test.
        int asked = server.BackendServer.calls(VERSION);
        // setup() runs create, start and resume, so one check is expected.
        ActivityController<InfantIntelligenceActivity> home = Robolectric.buildActivity(InfantIntelligenceActivity.class).setup();
        Device.waitFor(() -> server.BackendServer.calls(VERSION) == asked + 1);
        // A second call after pause and resume shows the check runs on every resume, not only on
        // create.
        home.pause().resume();
        Device.waitFor(() -> server.BackendServer.calls(VERSION) == asked + 2);
    }

    @Test
    public void newerVersionShowsItsTextAndConfirmDownloadsAndInstalls() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName(); // the device holds an older build than the stand-in's 1
        // The app's version comes from the package info, so editing the shadow PackageManager's
        // entry is enough to change it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionCode = 0;
        InfantIntelligenceActivity home = Remote.open(InfantIntelligenceActivity.class, new Intent());
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // Before download the dialog's title view holds the release notes from the backend.
        assertEquals("1. 修复已知问题\n2. 优化播放体验", UpdateDialog.mTitle.getText().toString());

        List<URI> urls = new CopyOnWriteArrayList<>();
        Remote.connections(urls::add, () -> {
            // ENTER confirms the update; the only connection made in this block must be the APK
            // download.
            Remote.press(dialog.getWindow().getDecorView(), KEYCODE_ENTER);
            // A queued activity start is the install intent, sent once the download ends.
            Device.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        });
        assertEquals("[https://updates.example/Uploads/apk/tv_v1.apk]", urls.toString());
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("tv_v1.apk", apk.getName());
        assertTrue(apk.length() > 0);
        // After the download the title reads "100%" and the progress bar sits at its maximum.
        assertEquals("100%", UpdateDialog.mTitle.getText().toString());
        assertEquals(UpdateDialog.progress.getMax(), UpdateDialog.progress.getProgress());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCheckTellsTheUser() throws Exception {
        // A null answer makes the version check fail, which the app reports with a "网络异常" toast.
        server.BackendServer.override(VERSION, null);
        Remote.open(InfantIntelligenceActivity.class, new Intent());
        // String.valueOf copes with there being no toast yet, when the latest text is null.
        Device.waitFor(() -> "网络异常".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void olderVersionShowsNothing() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName(); // the device holds a newer build than the stand-in's 1
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionCode = 2;
        int asked = server.BackendServer.calls(VERSION);
        InfantIntelligenceActivity home = Remote.open(InfantIntelligenceActivity.class, new Intent());
        Device.waitFor(() -> server.BackendServer.calls(VERSION) == asked + 1);
        // The pause lets the background reply arrive. idle() then runs what it posted to the main
        // thread, so a late dialog would exist before the check below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // No install activity was started either.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
