/*
 * Stand-in for the Xiaomi MiStat analytics SDK's HTTP event filter type (vendor jar, not served by
 * any registry): the app's filter may log, change or drop (return null) each recorded event.
 */
package com.xiaomi.mistatistic.sdk.controller;

import com.xiaomi.mistatistic.sdk.data.HttpEvent;

public interface HttpEventFilter {
    HttpEvent onEvent(HttpEvent event);
}
