/*
 * Stand-in for Google Analytics' tracker (com.google.android.gms.analytics.Tracker): keeps the
 * hits it is sent, each with the screen name set at the time, and logs them; nothing leaves the
 * machine.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Only logged: the stand-in reports no exceptions.
     */
    public void enableExceptionReporting(boolean enable) {
        Log.i(TAG, trackingId + " exception reporting " + (enable ? "on" : "off"));
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Copies the hit, adds the tracking id and the current screen name ("&cd") and keeps it.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
        Log.i(TAG, "hit " + hit);
    }

    /**
     * The hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
