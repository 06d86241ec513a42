/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (a crash-reporting service, not served).
 * Plain stand-in with the one member the app calls; it starts nothing and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Does nothing: there is no crash-reporting service here.
     */
    public static void with(Context context, Crashlytics kit) {
    }
}
