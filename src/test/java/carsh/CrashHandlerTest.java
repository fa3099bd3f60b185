/*
 * Checks the app's handling of an uncaught exception thrown on a background thread. The handler
 * must write a crash file under filesDir/crash, send it to the UploadLog endpoint of
 * server.BackendServer, kill the process and exit with status 1. Remote.exitStatus runs the
 * crashing block and returns the exit status.
 */
package carsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.welsanor.view.gelingtv.Remote;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void uncaughtExceptionIsSavedUploadedAndEndsTheApp() throws Exception {
        server.BackendServer.start();
        // Call count taken before the crash, so the final check needs exactly one new upload
        // whatever earlier tests sent.
        int uploads = server.BackendServer.calls("Api/Index/UploadLog");
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // The worker throws, so join returns only after the handler has run; the expected exit
        // status is 1.
        assertEquals(Integer.valueOf(1), Remote.exitStatus(() -> {
            worker.start();
            worker.join();
        }));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        File[] saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        // Exactly one crash file must be written.
        assertEquals(1, saved.length);
        String log = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
        // The log has to begin with the version name and code lines, then contain the exception
        // class and message. The log is also the assertion message, so a failure prints it.
        assertTrue(log, log.startsWith("versionName=1.0\nversionCode=1\n") && log.contains("IllegalStateException: boom"));
        assertEquals(uploads + 1, server.BackendServer.calls("Api/Index/UploadLog"));
    }
}
