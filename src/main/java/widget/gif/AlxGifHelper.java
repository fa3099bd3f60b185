/*
 * Caches each GIF in the app cache directory under a name made from the url's hashCode. When no
 * cached file exists, it downloads the GIF on a new thread, then posts to the main looper to build
 * a GifDrawable and set it on the view. download writes to a temporary file and renames it, so the
 * cache name appears only for a finished file. Each call starts its own thread with no queue, so
 * two calls for one url may both download.
 */
package widget.gif;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a GIF from the network in a GifImageView, keeping a copy in the app's cache directory.
 */
public class AlxGifHelper {

    /**
     * Bound to the main looper, so posted runnables touch the view on the UI thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Downloads url on a worker thread unless a cached copy exists, then sets it on gifView on the
     * UI thread. On failure the view keeps what it shows and the error is only logged.
     */
    public static void displayImage(final String url, final GifImageView gifView) {
        // hashCode can be negative, giving a name such as "gif_-123.gif".
        final File gifFile = new File(gifView.getContext().getCacheDir(), "gif_" + url.hashCode() + ".gif");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An existing file is treated as complete, which holds because download only
                    // ever creates it by renaming a finished temporary file.
                    if (!gifFile.exists()) {
                        download(url, gifFile);
                    }
                    UI_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // GifDrawable decodes the file here on the UI thread; an
                                // undecodable file throws IOException, which is only printed.
                                gifView.setImageDrawable(new GifDrawable(gifFile));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes to a ".tmp" file first, so an interrupted download never leaves a partial cache file.
     */
    private static void download(String url, File gifFile) throws IOException {
        File tmpFile = new File(gifFile.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A stalled server throws SocketTimeoutException after 15 s, and displayImage handles
            // it like any other IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.close();
            is.close();
        } finally {
            conn.disconnect();
        }
        // renameTo reports failure by returning false rather than throwing, so the IOException
        // raised here makes displayImage skip the view update.
        if (!tmpFile.renameTo(gifFile)) {
            throw new IOException("Cannot rename " + tmpFile);
        }
    }
}
