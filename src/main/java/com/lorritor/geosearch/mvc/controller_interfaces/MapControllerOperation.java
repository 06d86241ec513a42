/*
 * Controller contract for a map screen: stepping through days, loading subscribers, selecting one
 * and its track, following the device location, and setting map position, zoom and camera mode.
 * The constants below are the only values the annotated int parameters accept.
 */
package com.lorritor.geosearch.mvc.controller_interfaces;

import android.location.Location;
import android.support.annotation.IntRange;

import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.mvc.MVC;

import org.osmdroid.util.GeoPoint;

public interface MapControllerOperation<V extends MVC.ViewOperations> extends MVC.ControllerOperations<V> {
    void getPrevDay();

    void getNextDay();

    boolean isPrevDayAvailible();

    boolean isNextDayAvailible();

    void getSubscribers(boolean isFirstLoad);

    int CAMERA_PERSON_LOCATION = 1;
    int CAMERA_MY_LOCATION = 0;
    int CAMERA_FREE = 2;

    /**
     * These two values, 0 and 1, bound the second parameter of setCurrentSubscriber.
     */
    int SUBSCRIBER_INFO_POSITION = 0;
    int SUBSCRIBER_INFO_TRACKING = 1;

    Location getMyLocation();

    void setCameraState(@IntRange(from = CAMERA_MY_LOCATION, to = CAMERA_FREE) int state);

    void getCurrentSubscriberInfo(boolean zoomTo);

    void setCurrentSubscriber(Subscriber subscriber, @IntRange(from = SUBSCRIBER_INFO_POSITION, to = SUBSCRIBER_INFO_TRACKING) int position);

    void getCurrentSubscriberTrack();

    void refreshServiceStatus();

    void setMapLocation(double latitude, double longitude);

    void setMapZoom(int zoom);

    double getCurrentMapLatitude();

    double getCurrentMapLongitude();

    void setLastPhone(String lastPhone);

    void onLocationChanged(Location location);

    void setServiceStatus(int serviceStatus);

    void onConnectServiceClicked();

    void onAddSubscriberWhileAuthorizedClicked();

    void onAddSubscriberWhileNotAuthorizedClicked();

    void onMapSingleTag(GeoPoint geoPoint);
}
