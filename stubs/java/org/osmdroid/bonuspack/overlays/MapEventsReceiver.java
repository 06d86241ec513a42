/*
 * Stand-in for OSMBonusPack's MapEventsReceiver (OSMBonusPack is not served). Own code, written from
 * what the app calls.
 */
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.util.GeoPoint;

/**
 * Receives the taps a MapEventsOverlay sees, as map positions; true consumes the event.
 */
public interface MapEventsReceiver {
    boolean singleTapConfirmedHelper(GeoPoint p);

    boolean longPressHelper(GeoPoint p);
}
