/*
 * Checks that PicassoUtils.download saves an image from the local backend under its relative path.
 * While waiting for FileUtil to see the file, the test forces garbage collection on each poll. A
 * load that only a weakly held target kept alive would be lost, and the file would never appear.
 */
package utils;

import android.content.Context;

import com.welsanor.view.gelingtv.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoUtilsTest {
    @Test
    public void downloadSavesTheImageThoughTheCallerKeepsNoReference() throws Exception {
        server.BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://img.example/images/2017-07-27/597957a83c9ff.png";
        PicassoUtils.download(context, url, "images/2017-07-27/597957a83c9ff.png");
        Device.waitFor(() -> {
            System.gc(); // the image loader holds its target only weakly
            return FileUtil.fileIsExists(context, url);
        });
    }
}
