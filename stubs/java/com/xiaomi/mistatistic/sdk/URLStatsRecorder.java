/*
 * Stand-in for the Xiaomi MiStat analytics SDK's URL recorder (vendor jar, not served by any
 * registry). It records no traffic; it only keeps the auto-record flag and the event filter.
 */
package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

public class URLStatsRecorder {
    private static boolean autoRecord;
    private static HttpEventFilter eventFilter;

    public static void enableAutoRecord() {
        autoRecord = true;
    }

    public static void setEventFilter(HttpEventFilter filter) {
        eventFilter = filter;
    }
}
