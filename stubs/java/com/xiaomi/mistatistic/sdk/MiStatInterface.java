/*
 * Stand-in for the Xiaomi MiStat analytics SDK (vendor jar, not served by any registry). It sends
 * nothing and keeps nothing: every call is accepted and does no more.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void enableLog() {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    public static void recordPageStart(Context context, String pageName) {
    }

    public static void recordPageEnd() {
    }
}
