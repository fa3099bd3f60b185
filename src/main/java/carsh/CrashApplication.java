/*
 * Application subclass that sets up the app's shared services at startup: the preferences store,
 * the crash handler, a shared OkHttp client for OkHttpUtils, Xiaomi statistics with HTTP event
 * logging, and LeakCanary. It also holds a static list of activities. closeMain finishes every
 * entry in that list except the one at index 0. getRefWatcher hands out the leak watcher created
 * in onCreate.
 */
package carsh;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.json.JSONException;

import utils.SharedPreferencesMgr;

public class CrashApplication extends Application {

    /**
     * This is a static list shared by the whole process. closeMain treats index 0 as the entry to
     * keep.
     */
    public static List<AppCompatActivity> activities = new ArrayList<>();
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesMgr.init(this, "com_ge_ling_tv_zhongxue");
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        initOkHttpUtils();

        initXiaoMi();

        refWatcher = LeakCanary.install(this);
    }



    private void initOkHttpUtils() {
        // Connect and read timeouts are 15 seconds each. The disk cache in the app cache directory
        // is capped at 5 * 1024 * 1024 = 5,242,880 bytes.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .cache(new Cache(getCacheDir(), 5 * 1024 * 1024))
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    private void initXiaoMi() {
        MiStatInterface.initialize(getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "ge_ling_tv_xiao_mi");
        MiStatInterface.setUploadPolicy(3, 0L);
        MiStatInterface.enableLog();
        MiStatInterface.enableExceptionCatcher(true);
        URLStatsRecorder.enableAutoRecord();
        // Each recorded HTTP event is logged under the tag MI_STAT with its URL and JSON form,
        // then returned unchanged. If JSON conversion fails, only a stack trace is printed and the
        // event still passes through.
        URLStatsRecorder.setEventFilter(new HttpEventFilter() {
            @Override
            public HttpEvent onEvent(HttpEvent httpEvent) {

                try {
                    Log.d("MI_STAT", httpEvent.getUrl() + " result =" + httpEvent.toJSON().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return httpEvent;
            }
        });

    }


    /**
     * The loop walks from the last index down to 1, so removing entries never shifts an index
     * still to be visited. With 4 entries, indices 3, 2 and 1 are finished and removed, and one
     * remains. A null or empty list skips the loop. Null entries are skipped and stay in the list.
     */
    public static void closeMain() {
        int startPos = 0;
        if (activities != null) {
            startPos = activities.size() - 1;
        }
        for (int i = startPos; i > 0; i--) {
            AppCompatActivity activity = activities.get(i);
            if (activity != null) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * The given context's application must be a CrashApplication, or the cast throws. The result
     * is the watcher returned by LeakCanary.install in onCreate.
     */
    public static RefWatcher getRefWatcher(Context context) {
        CrashApplication application = (CrashApplication) context.getApplicationContext();
        return application.refWatcher;
    }
}
