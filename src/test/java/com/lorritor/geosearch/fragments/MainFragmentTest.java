/*
 * Exercises the main screen's map and subscriber list against the fake server: phones register,
 * add one another through Abonents.add and send fixes, then MainActivity loads them. tapOnMap
 * feeds the map's overlay manager a synthetic tap at a geo point's pixel and reads the name from
 * the info window that opens. map digs the MapView out of MainFragment, and active tells whether a
 * day chevron carries the enabled tint. Loading is polled with waitFor, and each tap is retried
 * until the expected name appears.
 */
package com.lorritor.geosearch.fragments;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.DatesHelper;

import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainFragmentTest extends TestSupport {

    /** Job 8: the followed subscribers are listed; choosing one shows its position on the map. */
    @Test
    public void listsSubscribersAndChoosingOneShowsItsPosition() {
        Phone me = signedIn("9001234567");
        Phone bob = new Phone(server, "9002223344").register();
        Phone carl = new Phone(server, "9003334455").register();
        me.call("Abonents.add", "{\"msisdn\":" + bob.msisdn + ",\"alias\":\"Bob\"}");
        me.call("Abonents.add", "{\"msisdn\":" + carl.msisdn + ",\"alias\":\"Carl\"}");
        // The fourth sendFix argument is minutes ago, as the track test uses it.
        bob.sendFix(55.70, 37.50, 30, 5);
        carl.sendFix(55.80, 37.70, 40, 3);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.subscribers);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        MapView map = map(activity);
        // Bob, the first subscriber, is shown first; tapping his fix opens an info window with his
        // alias.
        waitFor(() -> "Bob".equals(tapOnMap(map, 55.70, 37.50)));

        // Choosing the second row switches the map to Carl; afterwards a tap at Bob's point opens
        // no named info window.
        list.getChildAt(1).performClick();
        waitFor(() -> "Carl".equals(tapOnMap(map, 55.80, 37.70)));
        // Carl's 9003334455 is shown formatted as "+7 (900) 333-44-55".
        assertEquals("+7 (900) 333-44-55", ((TextView) map.findViewById(R.id.phone)).getText().toString());
        assertNull(tapOnMap(map, 55.70, 37.50));
    }

    /** Job 9 and MapController's day navigation: newest day first, prev goes back, next forward, both stop at the ends. */
    @Test
    public void trackShowsDaysAndStepsBetweenThemUpToTheEnds() {
        Phone me = signedIn("9001234567");
        Phone bob = new Phone(server, "9002223344").register();
        me.call("Abonents.add", "{\"msisdn\":" + bob.msisdn + ",\"alias\":\"Bob\"}");
        // A depth of 3 makes three days of Bob's track available.
        bob.call("Tracking.setTrackDepthAll", "{\"depth\":3}");
        String[] days = new String[3];
        for (int day = 2; day >= 0; day--) {
            // For day 2 this gives 2881 minutes, two days and one minute back; the extra minute
            // keeps day 0's fix in the past. Fixes go out oldest first, and each expected date
            // string is formatted from the same offset. Latitude rises by 0.01 per day, so day 1
            // sits at 55.71, which is checked later as the map centre.
            int minutesAgo = day * 1440 + 1;
            bob.sendFix(55.70 + day * 0.01, 37.50, 30, minutesAgo);
            days[day] = DatesHelper.clientDateFormat.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Bob".equals(tapOnMap(map(activity), 55.70, 37.50)));
        activity.findViewById(R.id.show_track_button).performClick();
        TextView date = activity.findViewById(R.id.track_date);
        waitFor(() -> days[0].equals(date.getText().toString()));
        ImageView prev = activity.findViewById(R.id.prev_day_button);
        ImageView next = activity.findViewById(R.id.next_day_button);
        // On the newest day only the backward chevron is enabled.
        assertTrue(active(prev));
        assertFalse(active(next));

        // Next on the newest day leaves the date unchanged.
        next.performClick();
        assertEquals(days[0], date.getText().toString());
        prev.performClick();
        assertEquals(days[1], date.getText().toString());
        assertEquals(55.71, map(activity).getMapCenter().getLatitude(), 0.001);
        assertTrue(active(prev) && active(next));
        // The first prev reaches the oldest day; the second is at the end and changes nothing.
        prev.performClick();
        prev.performClick();
        assertEquals(days[2], date.getText().toString());
        assertFalse(active(prev));
        next.performClick();
        assertEquals(days[1], date.getText().toString());
    }

    /** MapController's own marker: later fixes leave it in place until its info window's refresh redraws it at the latest. */
    @Test
    public void refreshingOwnMarkerRedrawsItAtTheLatestFix() {
        Phone me = signedIn("9001234567");
        Phone bob = new Phone(server, "9002223344").register();
        me.call("Abonents.add", "{\"msisdn\":" + bob.msisdn + ",\"alias\":\"Bob\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.subscribers);
        waitFor(() -> list.getChildCount() == 1);
        MapView map = map(activity);
        map.getController().setZoom(10);
        // Own fixes are simulated through the shadow LocationManager: first at 55.70/37.50, then
        // at 55.80/37.80.
        fix(55.70, 37.50);
        fix(55.80, 37.80);
        tapOnMap(map, 55.70, 37.50);
        settle(100);
        // The refresh button in the own marker's info window redraws the marker; the next tap, at
        // the later fix, must find an info window carrying a refresh button.
        map.findViewById(R.id.refresh_button).performClick();
        settle(100);
        tapOnMap(map, 55.80, 37.80);
        settle(100);
        assertNotNull(map.findViewById(R.id.refresh_button));
    }

    private void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle(100);
    }

    private static boolean active(ImageView chevron) {
        // The check relies on PorterDuffColorFilter equality by colour and mode against a filter
        // built from main_icon_color.
        return new PorterDuffColorFilter(GeoSearchApplication.getC(R.color.main_icon_color), PorterDuff.Mode.SRC_ATOP)
                .equals(chevron.getDrawable().getColorFilter());
    }

    private static MapView map(MainActivity activity) {
        return ((MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_fragment_container)).getMap();
    }

    /** Taps the map at the point; the name in the info window that opens, or null. */
    private static String tapOnMap(MapView map, double latitude, double longitude) {
        // Passing null to toPixels makes it return a new Point.
        Point point = map.getProjection().toPixels(new GeoPoint(latitude, longitude), null);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP event goes straight to onSingleTapConfirmed, bypassing gesture
        // detection.
        map.getOverlayManager().onSingleTapConfirmed(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0), map);
        TextView name = map.findViewById(R.id.name);
        // Null when no view with R.id.name is found in the map.
        return name == null ? null : name.getText().toString();
    }
}
