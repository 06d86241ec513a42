/*
 * Stand-in for com.crashlytics.android.Crashlytics (a crash-reporting service, not served).
 * Plain stand-in: the app only creates one and hands it to Fabric.with.
 */
package com.crashlytics.android;

public class Crashlytics {
}
