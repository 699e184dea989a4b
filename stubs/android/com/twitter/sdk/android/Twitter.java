/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.Twitter): a kit handed to Fabric.with
 * that keeps its configuration and does nothing else (the app reads tweets through its own
 * requests).
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
