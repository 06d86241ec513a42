/*
 * Defines the integer service states and maps each one to a localized short or full status text.
 */
package com.lorritor.geosearch.helpers;

import android.content.Context;

import com.lorritor.geosearch.R;

/**
 * helper class for project-wide constants, converting ints to states names etc.
 */

public class ServiceHelper {

    //status of service for all this project
    //values are stored in sharedPreferences
    public static final int SERVICE_BLOCKED = 2;
    public static final int SERVICE_CONNECTED = 1;
    public static final int SERVICE_NOT_CONNECTED = 0;
    /**
     * SharedPreferencesHelper.getServiceState falls back to SERVICE_NOT_CONNECTED, not to this
     * value, when no state is stored.
     */
    public static final int SERVICE_NOT_LOADED = -1;



    public static String getServiceStatusName(Context context, int serviceStatus){

        // Starts at the disconnected text, so a status outside the four constants still gets the
        // short disconnected label; only SERVICE_CONNECTED and SERVICE_BLOCKED change it.
        int id = R.string.service_disconnected_short;

        switch (serviceStatus){
            case SERVICE_NOT_LOADED:
                id = R.string.service_disconnected_short;
                break;
            case SERVICE_CONNECTED:
                id = R.string.service_connected_short;
                break;
            case SERVICE_NOT_CONNECTED:
                id = R.string.service_disconnected_short;
                break;
            case SERVICE_BLOCKED:
                id = R.string.lock;
                break;
        }


        return context.getResources().getString(id);
    }


    public static String getFullServiceStatusName(Context context,
                                                  int status){

        int stringId;

        // Unlike the short form, not-loaded shares the not-connected text here, and any unknown
        // value, such as 3, maps to the network error text.
        switch (status){
            case(SERVICE_CONNECTED):
                stringId = R.string.service_connected;
                break;
            case(SERVICE_NOT_CONNECTED) :
                stringId = R.string.service_not_connected;
                break;
            case SERVICE_NOT_LOADED:
                stringId = R.string.service_not_connected;
                break;
            case (SERVICE_BLOCKED) :
                // The blocked state is shown as a payment requirement.
                stringId = R.string.payment_required;
                break;
            default:
                stringId = R.string.network_error;
        }

        return context.getString(stringId);
    }

}
