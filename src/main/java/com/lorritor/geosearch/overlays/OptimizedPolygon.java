/*
 * Draws an osmdroid bonuspack Polygon whose outline and holes use OptimizedLinearRing in place of
 * the parent's ring type. Each ring projects its points once, caches the result, and on every path
 * build converts them to screen pixels. Any point outside the view's clip rectangle is pulled in
 * to just beyond the nearest edge. Then all points are joined into one closed path.
 */
package com.lorritor.geosearch.overlays;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.bonuspack.overlays.Polygon;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.GeometryMath;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

public class OptimizedPolygon extends Polygon {
    public OptimizedPolygon(Context ctx) {
        super(ctx);
        init();
    }

    public OptimizedPolygon(ResourceProxy resourceProxy) {
        super(resourceProxy);
        init();
    }

    /**
     * Both constructors call this after super, so every instance's outline is an
     * OptimizedLinearRing.
     */
    private void init() {
        mOutline = new OptimizedLinearRing();
    }

    /**
     * Replaces the holes list instead of appending to it: each source point list goes into a new
     * OptimizedLinearRing through setPoints, so holes get the same edge clamping as the outline. A
     * null holes argument throws at holes.size().
     */
    @Override
    public void setHoles(List<? extends List<GeoPoint>> holes) {
        mHoles = new ArrayList<>(holes.size());
        for (List<GeoPoint> sourceHole : holes){
            OptimizedLinearRing newHole = new OptimizedLinearRing();
            newHole.setPoints(sourceHole);
            mHoles.add(newHole);
        }
    }

    public class OptimizedLinearRing extends LinearRing {

        OptimizedLinearRing() {
            super();
        }

        @Override
        protected void buildPathPortion(final Projection pj, final MapView mapView) {
            final int size = mConvertedPoints.size();
            // Fewer than two points make no path, and returning before rewind leaves mPath holding
            // whatever it held before.
            if (size < 2) {
                //nothing to do
                return;
            }

            // The rectangle spans the view in pixels, with the last row and column included; a
            // 1080x1920 view gives right 1079 and bottom 1919. On a rotated map it is widened in
            // place to the bounding box of the rotated rectangle.
            final Rect clipBounds = new Rect(0, 0, mapView.getWidth()-1, mapView.getHeight()-1);
            if (mapView.getMapOrientation() != 0) {
                GeometryMath.getBoundingBoxForRotatatedRectangle(clipBounds, mapView.getMapOrientation(), clipBounds);
            }

            // Projection overwrites each Point in mConvertedPoints in place. The flag keeps later
            // builds from projecting those already-projected values a second time.
            if (!mPrecomputed) {
                for (int i = 0; i < size; i++) {
                    final Point pt = mConvertedPoints.get(i);
                    pj.toProjectedPixels(pt.x, pt.y, pt);
                }
                mPrecomputed = true;
            }

            mPath.rewind();
            boolean moved = false;
            for (int i = 0; i < size; i++) {
                final Point projectedPoint1 = mConvertedPoints.get(i);
                // mTempPoint2 serves as the output buffer, so the clamping below changes only the
                // screen copy, never the cached projected point.
                final Point screenPoint1 = pj.toPixelsFromProjected(projectedPoint1, mTempPoint2);

                // reduce computation by only keep one point that is too far away
                if (!clipBounds.contains(screenPoint1.x, screenPoint1.y)) {
                    // Each axis is clamped on its own to 2 px past the edge it crossed, so a far
                    // point still lies outside the view. For example, with left 0 and top 0, the
                    // point (-5000, 300) becomes (-2, 300).
                    if (screenPoint1.x < clipBounds.left) {
                        screenPoint1.x = clipBounds.left - 2;
                    }else if (screenPoint1.x > clipBounds.right) {
                        screenPoint1.x = clipBounds.right + 2;
                    }
                    if (screenPoint1.y < clipBounds.top) {
                        screenPoint1.y = clipBounds.top - 2;
                    }else if (screenPoint1.y > clipBounds.bottom) {
                        screenPoint1.y = clipBounds.bottom + 2;
                    }
                }

                // moveTo starts the path at the first point, and lineTo then runs for every point,
                // the first included. close joins the last point back to the first.
                if (!moved) {
                    mPath.moveTo(screenPoint1.x, screenPoint1.y);
                    moved = true;
                }
                mPath.lineTo(screenPoint1.x, screenPoint1.y);
            }
            mPath.close();
        }
    }
}
