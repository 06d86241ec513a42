/*
 * Stand-in for com.yandex.metrica.YandexMetrica (an analytics service). The served library rejects
 * the key placeholder the app passes, so the app could not start with it. Plain stand-in: events
 * are written to the log instead of being sent.
 */
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

public class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    /**
     * Does nothing: there is no analytics service to connect to.
     */
    public static void activate(Context context, String apiKey) {
    }

    /**
     * Logs the event text.
     */
    public static void reportEvent(String eventName) {
        Log.i(TAG, "event: " + eventName);
    }
}
