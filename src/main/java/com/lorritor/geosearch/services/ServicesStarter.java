package com.lorritor.geosearch.services;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's background services.
 */
public class ServicesStarter {

    /**
     * Safe to call repeatedly: a running LocationService keeps its single registration.
     */
    public static void startLocationService(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }
}
