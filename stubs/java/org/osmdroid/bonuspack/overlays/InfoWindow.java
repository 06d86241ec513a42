/*
 * Stand-in for OSMBonusPack's InfoWindow (OSMBonusPack is not served). Own small code on osmdroid
 * 5.1's MapView and MapView.LayoutParams, written from what the app calls.
 */
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * A popup view inflated from a layout and placed on the map at a position. The view's tag is the
 * window, so closeAllInfoWindowsOn can find the open ones among the map's children.
 */
public abstract class InfoWindow {
    protected View mView;
    protected MapView mMapView;
    private boolean mIsOpen;

    public InfoWindow(int layoutResId, MapView mapView) {
        mMapView = mapView;
        mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
        mView.setTag(this);
    }

    /**
     * Called with the item the window belongs to each time it opens, before it is shown.
     */
    public abstract void onOpen(Object item);

    /**
     * Shows the window with its bottom centre at position, moved by offsetX/offsetY pixels.
     */
    void open(Object item, GeoPoint position, int offsetX, int offsetY) {
        close();
        onOpen(item);
        mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position, MapView.LayoutParams.BOTTOM_CENTER,
                offsetX, offsetY));
        mIsOpen = true;
    }

    public void close() {
        if (mIsOpen) {
            mIsOpen = false;
            mMapView.removeView(mView);
        }
    }

    /**
     * Closes every info window open on the given map.
     */
    public static void closeAllInfoWindowsOn(MapView mapView) {
        for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
            Object tag = mapView.getChildAt(i).getTag();
            if (tag instanceof InfoWindow) {
                ((InfoWindow) tag).close();
            }
        }
    }
}
