/*
 * Stand-in for the Xiaomi MiStat analytics SDK (vendor jar, not served by any registry). It sends
 * nothing: it only keeps the settings it is given and the page currently being recorded.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {
    private static Context appContext;
    private static String appId;
    private static String channel;
    private static int uploadPolicy;
    private static long uploadInterval;
    private static boolean logEnabled;
    private static boolean exceptionCatcherEnabled;
    private static String currentPage;

    public static void initialize(Context context, String appId, String appKey, String channel) {
        MiStatInterface.appContext = context.getApplicationContext();
        MiStatInterface.appId = appId;
        MiStatInterface.channel = channel;
    }

    public static void setUploadPolicy(int policy, long interval) {
        uploadPolicy = policy;
        uploadInterval = interval;
    }

    public static void enableLog() {
        logEnabled = true;
    }

    /** The real SDK chains the default uncaught-exception handler; the stand-in only records the flag. */
    public static void enableExceptionCatcher(boolean enable) {
        exceptionCatcherEnabled = enable;
    }

    public static void recordPageStart(Context context, String pageName) {
        currentPage = pageName;
    }

    public static void recordPageEnd() {
        currentPage = null;
    }
}
