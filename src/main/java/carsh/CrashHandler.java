/*
 * Installs itself as the process-wide default handler for uncaught exceptions once init has run.
 * On a crash it builds a report from app and device details plus the stack trace, writes it to
 * Logcat and then to a file under the files directory. It then starts a background HTTP upload and
 * waits for it at most 3 s before ending the process. init must be called with a Context first,
 * because getDeviceInfo and saveCrashInfoFile both read the static mContext it stores.
 */
package carsh;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import config.ConfigInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import utils.SendHttpPostUtil;

/**
 * Handles uncaught exceptions: the crash report is saved to a file, sent to
 * ConfigInfo.UP_LOAD_LOG, and then the process ends.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    /** The application context from init; saveCrashInfoFile writes below its files directory. */
    private static Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the context for later reports and replaces any earlier default handler, so exceptions
     * on threads without their own handler end up here.
     */
    public void init(Context context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        // The device lines each end in a newline, so the stack trace starts on a line of its own.
        final String crashInfo = getDeviceInfo() + writer;
        Log.e(ConfigInfo.TAG, crashInfo);
        saveCrashInfoFile(crashInfo);
        // The upload gets its own thread because the crash may be on the UI thread, where network
        // access is not allowed. It has at most 3 s before the process ends.
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("log", crashInfo);
                    SendHttpPostUtil.postBody(ConfigInfo.UP_LOAD_LOG, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        upload.start();
        try {
            // join returns after 3000 ms even if the upload is still running, so a slow or
            // unreachable server cannot keep the crashed process alive; an interrupt only cuts the
            // wait short.
            upload.join(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The process is killed by pid, and System.exit(1) follows with a failure status if
        // execution gets past it.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    /**
     * 保存错误信息到文件 files/crash/crash-yyyy-MM-dd-HH-mm-ss-<millis>.log
     */
    public static void saveCrashInfoFile(String info) {
        long now = System.currentTimeMillis();
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        // Both the second-resolution stamp and the raw millis go into the name, so two crashes 300
        // ms apart within the same second still get separate files.
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(now)) + "-" + now + ".log");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(info.getBytes("UTF-8"));
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the report header; if the package lookup fails, the version lines are left out and
     * only model, manufacturer and SDK level remain.
     */
    private String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(pi.versionName).append("\nversionCode=").append(pi.versionCode).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("model=").append(Build.MODEL).append("\nmanufacturer=").append(Build.MANUFACTURER)
                .append("\nsdk=").append(Build.VERSION.SDK_INT).append('\n');
        return sb.toString();
    }
}
