/*
 * Stand-in for the Xiaomi MiStat analytics SDK's recorded HTTP request (vendor jar, not served by
 * any registry): the URL, its duration and status, and their JSON form.
 */
package com.xiaomi.mistatistic.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEvent {
    private final String url;
    private final long timeCost;
    private final int responseCode;

    public HttpEvent(String url, long timeCost, int responseCode) {
        this.url = url;
        this.timeCost = timeCost;
        this.responseCode = responseCode;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("cost", timeCost);
        json.put("code", responseCode);
        return json;
    }
}
