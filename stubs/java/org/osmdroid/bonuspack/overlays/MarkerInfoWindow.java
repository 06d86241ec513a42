/*
 * Stand-in for OSMBonusPack's MarkerInfoWindow (OSMBonusPack is not served). Own code, written
 * from what the app calls.
 */
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.views.MapView;

/**
 * Info window of a Marker; shows its layout as inflated, subclasses fill it in onOpen.
 */
public class MarkerInfoWindow extends InfoWindow {

    public MarkerInfoWindow(int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
    }

    @Override
    public void onOpen(Object item) {
    }
}
