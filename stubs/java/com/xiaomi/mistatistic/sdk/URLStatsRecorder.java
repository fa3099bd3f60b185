/*
 * Stand-in for the Xiaomi MiStat analytics SDK's URL recorder (vendor jar, not served by any
 * registry). It records no traffic: every call is accepted and does no more.
 */
package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

public class URLStatsRecorder {

    public static void enableAutoRecord() {
    }

    public static void setEventFilter(HttpEventFilter filter) {
    }
}
