/*
 * Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics, see
 * GoogleAnalytics). Parameters set on the tracker go with every later hit; a hit's own
 * parameters win over them.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> parameters = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        if (trackingId != null) {
            parameters.put("&tid", trackingId);
        }
    }

    public void set(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(parameters);
        merged.putAll(hit);
        analytics.dispatch(merged);
    }
}
