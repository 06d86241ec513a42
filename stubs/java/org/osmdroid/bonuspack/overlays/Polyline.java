/*
 * Stand-in for OSMBonusPack's Polyline (OSMBonusPack is not served). Own small code on osmdroid
 * 5.1's Overlay and Projection, written from what the app calls.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

/**
 * An open line through points, drawn with getPaint().
 */
public class Polyline extends Overlay {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Point mPoint = new Point();
    private List<GeoPoint> mPoints = new ArrayList<>();

    public Polyline(Context ctx) {
        super(ctx);
        // Only the style is set here, so until setWidth is called the line uses Paint's default
        // width of 0, a one-pixel hairline; OSMBonusPack's Polyline starts with a width of 10.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setPoints(List<GeoPoint> points) {
        mPoints = new ArrayList<>(points);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    public Paint getPaint() {
        return mPaint;
    }

    @Override
    protected void draw(Canvas c, MapView mapView, boolean shadow) {
        if (shadow || mPoints.size() < 2) {
            return;
        }
        Projection pj = mapView.getProjection();
        mPath.rewind();
        for (int i = 0; i < mPoints.size(); i++) {
            pj.toPixels(mPoints.get(i), mPoint);
            if (i == 0) {
                mPath.moveTo(mPoint.x, mPoint.y);
            } else {
                mPath.lineTo(mPoint.x, mPoint.y);
            }
        }
        c.drawPath(mPath, mPaint);
    }
}
