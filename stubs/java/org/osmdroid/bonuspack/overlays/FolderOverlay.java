/*
 * Stand-in for OSMBonusPack's FolderOverlay (OSMBonusPack is not served). Own small code on
 * osmdroid 5.1's Overlay and DefaultOverlayManager, written from what the app calls.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.DefaultOverlayManager;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;

/**
 * A group of overlays shown and removed as one: draws them in the order added and hands single
 * taps to them, topmost first.
 */
public class FolderOverlay extends Overlay {
    private final OverlayManager mOverlays = new DefaultOverlayManager(null);

    public FolderOverlay(Context ctx) {
        super(ctx);
    }

    public boolean add(Overlay item) {
        return mOverlays.add(item);
    }

    @Override
    protected void draw(Canvas c, MapView mapView, boolean shadow) {
        // The manager draws both passes of the items itself.
        if (!shadow) {
            mOverlays.onDraw(c, mapView);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        return mOverlays.onSingleTapConfirmed(e, mapView);
    }
}
