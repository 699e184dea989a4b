/*
 * Stand-in for Google Analytics' hit builders (com.google.android.gms.analytics.HitBuilders):
 * a screen view hit as the parameter map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
