/*
 * Builds the base for fragments that show an osmdroid map with the device's GPS position. When the
 * view is created, the map is set up with a tile cache folder and attached to a container that the
 * subclass names, and a GPS location provider is created. Location updates run only between
 * onResume and onPause and are forwarded to the subclass's onLocationChanged. The marker and
 * radius-circle helpers chain their overloads into one static builder, and the overlay helpers
 * add, remove and redraw what the map shows.
 */
package com.lorritor.geosearch.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.helpers.FilesHelper;
import com.lorritor.geosearch.overlays.OptimizedPolygon;

import java.io.File;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.bonuspack.overlays.Polygon;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

public abstract class MapFragment extends AppFragment {

    /**
     * Created in initMap and set to null in onDetach; zoomIn and zoomOut check it for null, the
     * other map helpers use it directly.
     */
    protected MapView map;

    public static final String TAG = "MapFragment";

    /**
     * Created after the map in onCreateViewCustom, stopped in onPause and restarted in onResume.
     */
    private GpsMyLocationProvider gpsMyLocationProvider;

    private ResourceProxy mResourceProxy;

    @Override
    public void onCreateViewCustom(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState, final View rootView) {
        // The map is built first, then the GPS provider, so the map exists before any location can
        // reach onLocationChanged.
        initMap(inflater, rootView);
        initGpsProvider();
    }

    protected void initMap(LayoutInflater inflater, View rootView) {

        // Map tiles go in a folder of their own inside the app's storage directory from
        // FilesHelper.
        File mapCacheDir = new File(
                FilesHelper.getStorageDir(getContext()),
                "/geosearch_osmdroid/");

        if (!mapCacheDir.exists()) {
            // If the folder can't be created, the error is only logged and setup goes on with the
            // same path.
            if (!mapCacheDir.mkdirs()) {
                Log.e(TAG, "Can not create cache directory");
            }
        }

        // The offline maps path and the tile cache path both point at this one folder.
        OpenStreetMapTileProviderConstants.setOfflineMapsPath(mapCacheDir.getAbsolutePath());
        OpenStreetMapTileProviderConstants.setCachePath(mapCacheDir.getAbsolutePath());

        mResourceProxy = new ResourceProxyImpl(inflater.getContext());
        // The MapView is created in code rather than from the layout, so it has to be added to the
        // container below.
        map = new MapView(inflater.getContext(), mResourceProxy);
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setMultiTouchControls(true);
        // The subclass chooses where the map goes through getMapContainerId; that view must be a
        // ViewGroup in rootView.
        ViewGroup mapContainer = (ViewGroup) rootView.findViewById(getMapContainerId());
        mapContainer.addView(map);
    }

    private void initGpsProvider() {
        // Uses the application context, so the provider is not tied to the activity.
        gpsMyLocationProvider = new GpsMyLocationProvider(getActivity().getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gpsMyLocationProvider != null) {
            gpsMyLocationProvider.stopLocationProvider();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The last known fix goes to the subclass at once, so the screen can show a position
        // before the first live update arrives.
        Location lastKnownLocation = gpsMyLocationProvider.getLastKnownLocation();
        if (lastKnownLocation != null) {
            onLocationChanged(lastKnownLocation);
        }
        if (gpsMyLocationProvider != null) {
            // Each new fix is passed on to onLocationChanged until onPause stops the provider.
            gpsMyLocationProvider.startLocationProvider((location, source) -> {
                onLocationChanged(location);
            });
        }
    }

    public void moveCamera(double lat, double lng, int zoom, boolean smooth) {
        IMapController mapController = map.getController();
        // The zoom is set before the move, so an animated move ends at the new zoom level.
        mapController.setZoom(zoom);
        if (smooth) {
            mapController.animateTo(new GeoPoint(lat, lng));
        } else {
            mapController.setCenter(new GeoPoint(lat, lng));
        }
    }

    public void zoomIn() {
        if (map != null) {
            map.getController().zoomIn();
        }
    }

    public void zoomOut() {
        if (map != null) {
            map.getController().zoomOut();
        }
    }

    public Marker createMarker(GeoPoint position,
                               MarkerInfoWindow markerInfoWindow,
                               Marker.OnMarkerClickListener onMarkerClickListener) {
        // Passing no icon leaves the marker with its default image.
        return createMarker(position ,markerInfoWindow, (Drawable) null, onMarkerClickListener);
    }

    public Marker createMarker(GeoPoint position,
                               MarkerInfoWindow markerInfoWindow,
                               int iconId,
                               Marker.OnMarkerClickListener onMarkerClickListener) {
        // Resolves the icon resource to a drawable and hands it to the Drawable overload.
        return createMarker(
                position,
                markerInfoWindow,
                ContextCompat.getDrawable(getContext(), iconId),
                onMarkerClickListener);
    }

    public Marker createMarker(GeoPoint position,
                                      MarkerInfoWindow markerInfoWindow,
                                      Drawable icon,
                                      Marker.OnMarkerClickListener onMarkerClickListener) {
        // Uses this fragment's map as the map the marker belongs to.
        return createMarker(map, position ,markerInfoWindow, icon, onMarkerClickListener);
    }

    /**
     * Static so markers can be built for any MapView; the marker is returned and not added to the
     * map, so callers add it themselves, for example with addOverlay.
     */
    public static Marker createMarker(MapView map,
                               GeoPoint position,
                               MarkerInfoWindow markerInfoWindow,
                               Drawable icon,
                               Marker.OnMarkerClickListener onMarkerClickListener) {
        Marker marker = new Marker(map);
        marker.setPosition(position);
        // An anchor of 0.5, 0.5 puts the centre of the icon on the position, not the bottom of it.
        marker.setAnchor(0.5f, 0.5f);
        if (icon != null) {
            marker.setIcon(icon);
        }
        if (onMarkerClickListener != null) {
            marker.setOnMarkerClickListener(onMarkerClickListener);
        }
        // If an info window is given, it opens as soon as the marker is created; if not, the
        // marker gets no info window.
        if (markerInfoWindow != null) {
            marker.setInfoWindow(markerInfoWindow);
            marker.showInfoWindow();
        } else {
            marker.setInfoWindow(null);
        }

        return marker;
    }

    /**
     * The radius goes to Polygon.pointsAsCircle, which takes it in meters and returns the ring of
     * points around the position.
     */
    public static Polygon createMarkerCircle(Context context, GeoPoint position, double radius){
        OptimizedPolygon circle = new OptimizedPolygon(context);
        circle.setPoints(Polygon.pointsAsCircle(position, radius));
        circle.setFillColor(ContextCompat.getColor(context, R.color.black15));
        // A transparent stroke with a width of 0 means only the light fill is drawn.
        circle.setStrokeColor(ContextCompat.getColor(context, android.R.color.transparent));
        circle.setStrokeWidth(0);
        return circle;
    }

    public FolderOverlay createMarkerWithRadius(GeoPoint position,
                                                double radius,
                                                MarkerInfoWindow markerInfoWindow,
                                                Drawable icon,
                                                Marker.OnMarkerClickListener onMarkerClickListener) {
        FolderOverlay markerWithRadius = new FolderOverlay(getContext());
        Marker marker = createMarker(position, markerInfoWindow, icon, onMarkerClickListener);
        Polygon radiusCircle = createMarkerCircle(getContext(), position, radius);
        // The circle is added before the marker, so the marker is drawn on top of its circle.
        markerWithRadius.add(radiusCircle);
        markerWithRadius.add(marker);
        return markerWithRadius;
    }

    public FolderOverlay createMarkerWithRadius(GeoPoint position,
                                                double radius,
                                                MarkerInfoWindow markerInfoWindow,
                                                int iconId,
                                                Marker.OnMarkerClickListener onMarkerClickListener) {
        // Resolves the icon resource to a drawable and uses the Drawable overload.
        return createMarkerWithRadius(
                position,
                radius,
                markerInfoWindow,
                ContextCompat.getDrawable(getContext(), iconId),
                onMarkerClickListener);
    }

    public FolderOverlay createMarkerWithRadius(GeoPoint position,
                                                double radius,
                                                MarkerInfoWindow markerInfoWindow,
                                                Marker.OnMarkerClickListener onMarkerClickListener) {
        // A null icon leaves the marker with its default image.
        return createMarkerWithRadius(
                position,
                radius,
                markerInfoWindow,
                (Drawable) null,
                onMarkerClickListener);
    }

    public void closeInfoWindows() {
        InfoWindow.closeAllInfoWindowsOn(map);
    }

    public void addOverlay(Overlay overlay) {
        // A null overlay is ignored, not added.
        if (overlay != null) {
            map.getOverlays().add(overlay);
        }
    }

    public void removeOverlay(Overlay overlay) {
        if (overlay != null) {
            map.getOverlays().remove(overlay);
        }
    }

    public void updateMap() {
        // Asks the map to redraw so changes to its overlays show up.
        map.invalidate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The map is detached and both references are cleared, so the map helpers must not be
        // called again after this point.
        map.onDetach();
        map = null;
        mResourceProxy = null;
    }

    public abstract int getMapContainerId();

    public abstract void onLocationChanged(Location location);
}
