/*
 * Runs the whole path of one location fix through the app under Robolectric and the backend held
 * in `server`. The signed-in phone's main screen starts `LocationService`, and a simulated GPS fix
 * is fed to the shadow `LocationManager`. A second phone that follows the first then reads the fix
 * back over JSON-RPC, both as the current position and as the only point of the track.
 */
package com.lorritor.geosearch.services;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.retrofit.cookies.PersistentCookieStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocationServiceTest extends TestSupport {

    /**
     * Job 15 and the whole way between two phones: the app's location service sends a fix of the
     * app user, and a follower who added the user loads it as the position and in the track. The
     * session has gone by then, so the fix reaches the server after the automatic sign-in.
     */
    @Test
    public void sentFixIsTheFollowersPositionAndTrack() {
        Phone me = signedIn("9001234567");
        Phone follower = new Phone(server, "9002223344").register();
        follower.call("Abonents.add", "{\"msisdn\":" + me.msisdn + ",\"alias\":\"Anna\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.subscribers);
        waitFor(() -> list.getChildCount() == 1);

        // The same intent is passed to the service built on the next line, so the service starts
        // with whatever the activity put into it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        new PersistentCookieStore(app).removeAll();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.61);
        fix.setAccuracy(25);
        // Drops the milliseconds and goes back one minute, so 123456789 becomes 123396000. The
        // backend's `sendGeo` keeps only whole seconds, which lets `datetimeStart` match exactly.
        // The fix also stays inside the track window that `loadPath` counts back from now.
        fix.setTime(System.currentTimeMillis() / 1000 * 1000 - 60000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        String who = "{\"msisdn\":" + me.msisdn + "}";
        // `loadPosition` gives an empty object until a fix is stored, so this polls until `coords`
        // appears.
        waitFor(() -> follower.call("Tracking.loadPosition", who).getAsJsonObject().has("coords"));
        JsonObject position = follower.call("Tracking.loadPosition", who).getAsJsonObject();
        assertEquals(55.75, position.getAsJsonObject("coords").get("latitude").getAsDouble(), 1e-9);
        assertEquals(37.61, position.getAsJsonObject("coords").get("longitude").getAsDouble(), 1e-9);
        // The radius is the accuracy set on the fix above.
        assertEquals(25, position.get("radius").getAsDouble(), 1e-3);
        assertEquals(String.valueOf(fix.getTime()), position.get("datetimeStart").getAsString());
        JsonArray track = follower.call("Tracking.loadPath", who).getAsJsonArray();
        // Only one fix was sent, so the track holds exactly that one, equal as JSON to the
        // position.
        assertEquals(1, track.size());
        assertEquals(position, track.get(0));
    }
}
