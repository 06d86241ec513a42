/*
 * Stand-in for OSMBonusPack's Marker (OSMBonusPack is not served). Own small code on osmdroid
 * 5.1's Overlay and Projection, written from what the app calls.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * An icon at a map position. A tap on the icon goes to the click listener; the info window opens
 * above the icon with showInfoWindow.
 */
public class Marker extends Overlay {
    public static final float ANCHOR_CENTER = 0.5f;

    public interface OnMarkerClickListener {
        /**
         * Returning true consumes the tap; false passes it on to the overlays below.
         */
        boolean onMarkerClick(Marker marker, MapView mapView);
    }

    protected MapView mMapView;
    protected GeoPoint mPosition = new GeoPoint(0, 0);
    protected Drawable mIcon;
    /** Point of the icon on the position, as fractions of its width and height. */
    protected float mAnchorU = ANCHOR_CENTER, mAnchorV = 1.0f;
    protected InfoWindow mInfoWindow;
    protected OnMarkerClickListener mOnMarkerClickListener;
    private final Point mPositionPixels = new Point();
    private final Rect mIconRect = new Rect();

    public Marker(MapView mapView) {
        super(mapView.getContext());
        mMapView = mapView;
    }

    public void setPosition(GeoPoint position) {
        mPosition = position;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    /**
     * With no icon the marker draws nothing and takes no taps.
     */
    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    /**
     * null leaves the marker without an info window.
     */
    public void setInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Opens the info window, if any, with its bottom centre on the top centre of the icon.
     */
    public void showInfoWindow() {
        if (mInfoWindow == null) {
            return;
        }
        int width = mIcon == null ? 0 : mIcon.getIntrinsicWidth();
        int height = mIcon == null ? 0 : mIcon.getIntrinsicHeight();
        mInfoWindow.open(this, mPosition, Math.round((0.5f - mAnchorU) * width),
                -Math.round(mAnchorV * height));
    }

    @Override
    protected void draw(Canvas c, MapView mapView, boolean shadow) {
        if (shadow || mIcon == null) {
            return;
        }
        mIcon.setBounds(iconRect(mapView));
        mIcon.draw(c);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        if (mIcon == null || mOnMarkerClickListener == null
                || !iconRect(mapView).contains((int) e.getX(), (int) e.getY())) {
            return false;
        }
        return mOnMarkerClickListener.onMarkerClick(this, mapView);
    }

    /**
     * Screen bounds of the icon. MapView hands overlays touch events already turned into the
     * same unrotated pixels that Projection.toPixels gives.
     */
    private Rect iconRect(MapView mapView) {
        mapView.getProjection().toPixels(mPosition, mPositionPixels);
        int width = mIcon.getIntrinsicWidth();
        int height = mIcon.getIntrinsicHeight();
        int left = mPositionPixels.x - Math.round(mAnchorU * width);
        int top = mPositionPixels.y - Math.round(mAnchorV * height);
        mIconRect.set(left, top, left + width, top + height);
        return mIconRect;
    }
}
