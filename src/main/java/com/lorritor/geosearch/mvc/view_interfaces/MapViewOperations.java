/*
 * Declares the map screen's view contract on top of the shared MVC view operations, using osmdroid
 * types for geometry and overlays. Subscriber data is handed over by setSubscribers, while
 * showSubscribers takes no arguments. Overlays built by createMarkerWithRadiusOverlay are of the
 * Overlay type that showOverlayOnMap and removeOverlayFromMap accept. The remaining methods move
 * the camera, show day data and loading state, and open other screens.
 */
package com.lorritor.geosearch.mvc.view_interfaces;

import android.graphics.drawable.Drawable;

import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.SubscriberDay;
import com.lorritor.geosearch.mvc.MVC;

import java.util.List;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public interface MapViewOperations extends MVC.ViewOperations {
    void setSubscribers(List<Subscriber> subscribers);
    void showSubscribers();

    void showServiceStatusScreen(int status);

    void showZone(BoundingBoxE6 boundingBox, boolean animateToPosition);
    void moveCameraToPosition(double latitude, double longitude, int zoom, boolean animateToPosition);
    void showDays(final SubscriberDay day);

    /**
     * Takes a point, a horizontal accuracy, an info window, an icon and a click listener, and
     * returns the result as a plain Overlay.
     */
    Overlay createMarkerWithRadiusOverlay(GeoPoint point, double horizontalAccuracy, MarkerInfoWindow infoWindow, Drawable icon, Marker.OnMarkerClickListener onMarkerClickListener);
    void showOverlayOnMap(Overlay overlay);
    void removeOverlayFromMap(Overlay overlay);

    /**
     * Exposes the underlying osmdroid MapView itself to callers.
     */
    MapView getMap();

    void showHelloScreen();
    void showLoginScreen();

    void showAddSubscriberScreen();
    void showServiceConnectScreen();

    void showSubscribersScreen();

    void showSubscribersLoading();
    void closeSubscribersLoading();

    void checkSubscriber(int subscriberId);
}
