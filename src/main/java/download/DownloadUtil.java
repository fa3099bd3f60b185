/*
 * Manages file downloads keyed by URL, one worker thread each, through a process-wide singleton
 * with a single listener. start stores a fresh token in running and spawns a thread. download
 * streams the body into the .tmp file, checks the token before every chunk, and renames the file
 * only if it still owns the entry. pause, delete and a newer start remove or replace the token,
 * which makes the old worker stop after its current chunk. All listener calls are posted to the
 * main looper.
 */
package download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a URL to external storage "/meiriq-download/<last path segment of the url>", the path
 * UpdateManager installs from. Data goes to that path plus ".tmp" and is renamed when complete.
 * Each download runs on its own thread; the listener is called on the UI thread.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        /** total is the full file size in bytes, -1 or less when the server does not send it. */
        void downloadStart(String filePath, int total);

        /** current is the bytes written so far, length the bytes of this chunk. */
        void downloadProgress(String filePath, int current, int length);

        void downloadEnd(String filePath);

        void downloadError(String exception);
    }

    /**
     * Event codes for post; ERROR is handled as the default branch.
     */
    private static final int START = 0, PROGRESS = 1, END = 2, ERROR = 3;

    private static DownloadUtil instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The running download of each URL, keyed by URL. A worker stops as soon as its token is no
     * longer the one stored here, which is how pause, delete and a restart end it.
     */
    private final ConcurrentHashMap<String, Object> running = new ConcurrentHashMap<>();
    /**
     * One listener for all URLs; events carry the file path so downloads can be told apart, except
     * errors, which carry only the message.
     */
    private OnDownloadListener listener;

    private DownloadUtil() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized DownloadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /** Starts the download from the beginning, discarding any partial data. */
    public void prepare(String url) {
        start(url, false);
    }

    /** Stops the download; the partial ".tmp" file is kept for resume. */
    public void pause(String url) {
        // With the token gone, the worker's loop condition fails before its next read, and the
        // .tmp file is left as written.
        running.remove(url);
    }

    /** Continues from the partial ".tmp" file with an HTTP Range request. */
    public void resume(String url) {
        start(url, true);
    }

    /** Stops the download and removes both the partial and the finished file. */
    public void delete(String url) {
        // A worker still finishing a chunk will neither rename nor report end, because its token
        // is no longer stored.
        running.remove(url);
        File file = getFile(url);
        new File(file.getPath() + ".tmp").delete();
        file.delete();
    }

    private File getFile(String url) {
        // The file name is everything after the last '/', e.g. a/b/app.apk gives app.apk; a query
        // string stays part of the name.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/meiriq-download/"
                + url.substring(url.lastIndexOf("/") + 1));
    }

    private void start(final String url, final boolean append) {
        // A new Object per start makes each run distinct; put replaces any older token, so a
        // second start on the same URL stops the first worker.
        final Object token = new Object();
        running.put(url, token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, append, token);
            }
        }).start();
    }

    private void download(String url, boolean append, Object token) {
        File file = getFile(url);
        File tmpFile = new File(file.getPath() + ".tmp");
        String filePath = file.getPath();
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            // Resume asks for the bytes after those already on disk, e.g. 4096 bytes in .tmp sends
            // Range bytes=4096-.
            long current = append && tmpFile.exists() ? tmpFile.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (current > 0) {
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            // A server that ignores the range sends the whole file, so start over.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                current = 0;
            }
            InputStream is = conn.getInputStream();
            // The total is the bytes already on disk plus this reply's length, e.g. 4096 + 6000 =
            // 10096.
            post(START, filePath, (int) (current + conn.getContentLength()), 0);
            // Appends only when the server honoured the range; otherwise the .tmp file is
            // truncated and rewritten from byte 0.
            OutputStream os = new FileOutputStream(tmpFile, current > 0);
            byte[] buffer = new byte[8192];
            int len;
            // The token check comes first, so a stopped download reads no further chunk.
            while (running.get(url) == token && (len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                current += len;
                post(PROGRESS, filePath, (int) current, len);
            }
            os.close();
            is.close();
            // remove(url, token) succeeds only if this worker still owns the entry, so a paused or
            // superseded run neither renames nor reports end.
            if (running.remove(url, token)) {
                if (!tmpFile.renameTo(file)) {
                    throw new IOException("Cannot rename " + tmpFile);
                }
                post(END, filePath, 0, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The two-argument remove keeps a failing old worker from clearing the token of a
            // newer start.
            running.remove(url, token);
            // The listener gets e.toString(), which includes the exception class, in place of a
            // file path.
            post(ERROR, e.toString(), 0, 0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** For ERROR, text is the error message; otherwise it is the file path. */
    private void post(final int event, final String text, final int bytes, final int length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the event runs on the main thread rather than when it is posted, so
                // events queued before setOnDownloadListener(null) are dropped.
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case START:
                        listener.downloadStart(text, bytes);
                        break;
                    case PROGRESS:
                        listener.downloadProgress(text, bytes, length);
                        break;
                    case END:
                        listener.downloadEnd(text);
                        break;
                    default:
                        listener.downloadError(text);
                        break;
                }
            }
        });
    }
}
