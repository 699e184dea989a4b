/*
 * Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics): a kit handed to
 * Fabric.with that does nothing; no crash reports are made.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
