/*
 * Declares reading and setting a track day count as an int, with each call also taking a
 * service-status listener besides its result and error listeners.
 */
package com.lorritor.geosearch.mvc.model_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface TrackDaysModelOperations extends MVC.ModelOperations {

    void getTrackDays(OnTrackDaysLoadedListener onTrackDaysLoaded, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);
    void setTrackDays(int days, OnTrackDaysSetListener onTrackDaysSet, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);

    interface OnTrackDaysLoadedListener {

        void onTrackDaysLoaded(int days);
    }

    interface OnTrackDaysSetListener {

        void onTrackDaysSet();
    }
}
