/*
 * Stand-in for OSMBonusPack's Polygon (OSMBonusPack is not served). Own small code on osmdroid
 * 5.1's Overlay and Projection, written from what the app calls; its LinearRing has the fields
 * and buildPathPortion hook that the app's OptimizedPolygon overrides.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

/**
 * A filled closed shape: an outline with optional holes, filled even-odd and then stroked.
 */
public class Polygon extends Overlay {
    protected LinearRing mOutline = new LinearRing();
    protected List<LinearRing> mHoles = new ArrayList<>();
    protected final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public Polygon(Context ctx) {
        super(ctx);
        init();
    }

    public Polygon(ResourceProxy resourceProxy) {
        super(resourceProxy);
        init();
    }

    private void init() {
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.TRANSPARENT);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setPoints(List<GeoPoint> points) {
        mOutline.setPoints(points);
    }

    public void setHoles(List<? extends List<GeoPoint>> holes) {
        mHoles = new ArrayList<>(holes.size());
        for (List<GeoPoint> sourceHole : holes) {
            LinearRing hole = new LinearRing();
            hole.setPoints(sourceHole);
            mHoles.add(hole);
        }
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
    }

    public void setStrokeColor(int color) {
        mOutlinePaint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        mOutlinePaint.setStrokeWidth(width);
    }

    /**
     * Points of a circle of radiusInMeters around center, one every 6 degrees of bearing.
     */
    public static ArrayList<GeoPoint> pointsAsCircle(GeoPoint center, double radiusInMeters) {
        ArrayList<GeoPoint> circle = new ArrayList<>(60);
        for (int bearing = 0; bearing < 360; bearing += 6) {
            circle.add(center.destinationPoint(radiusInMeters, bearing));
        }
        return circle;
    }

    @Override
    protected void draw(Canvas c, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Projection pj = mapView.getProjection();
        mOutline.buildPathPortion(pj, mapView);
        mPath.set(mOutline.mPath);
        for (LinearRing hole : mHoles) {
            hole.buildPathPortion(pj, mapView);
            mPath.addPath(hole.mPath);
        }
        mPath.setFillType(Path.FillType.EVEN_ODD);
        c.drawPath(mPath, mFillPaint);
        c.drawPath(mPath, mOutlinePaint);
    }

    /**
     * One closed ring. setPoints stores each point as (latitudeE6, longitudeE6) in
     * mConvertedPoints; the first buildPathPortion turns them into projected pixels in place
     * (mPrecomputed), and every call rebuilds mPath in screen pixels from them.
     */
    public static class LinearRing {
        protected ArrayList<Point> mConvertedPoints = new ArrayList<>();
        protected boolean mPrecomputed;
        protected final Path mPath = new Path();
        protected final Point mTempPoint2 = new Point();

        public LinearRing() {
        }

        public void setPoints(List<GeoPoint> points) {
            mConvertedPoints = new ArrayList<>(points.size());
            for (GeoPoint p : points) {
                mConvertedPoints.add(new Point(p.getLatitudeE6(), p.getLongitudeE6()));
            }
            mPrecomputed = false;
        }

        protected void buildPathPortion(final Projection pj, final MapView mapView) {
            if (!mPrecomputed) {
                for (Point pt : mConvertedPoints) {
                    pj.toProjectedPixels(pt.x, pt.y, pt);
                }
                mPrecomputed = true;
            }
            mPath.rewind();
            for (int i = 0; i < mConvertedPoints.size(); i++) {
                Point screenPoint = pj.toPixelsFromProjected(mConvertedPoints.get(i), mTempPoint2);
                if (i == 0) {
                    mPath.moveTo(screenPoint.x, screenPoint.y);
                } else {
                    mPath.lineTo(screenPoint.x, screenPoint.y);
                }
            }
            mPath.close();
        }
    }
}
