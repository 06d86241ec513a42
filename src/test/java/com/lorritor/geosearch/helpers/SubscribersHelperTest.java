/*
 * Exercises SubscribersHelper on server-shaped data: positions parsed from JSON are grouped into
 * days and thinned, a day's positions give a map bounding box, phone strings convert between
 * 10-digit, 11-digit and numeric msisdn forms, and a subscriber's name yields initials. Positions
 * are built through Gson exactly as the server sends them, so the tests also cover the model's
 * JSON mapping. Private helpers build positions and read back a day's latitudes in stored order.
 */
package com.lorritor.geosearch.helpers;

import com.google.gson.Gson;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.SubscriberDay;
import com.lorritor.geosearch.models.SubscriberDayPosition;
import com.lorritor.geosearch.models.SubscriberPosition;

import org.junit.Test;
import org.osmdroid.util.BoundingBoxE6;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SubscribersHelperTest extends TestSupport {

    /** copyPositions: days newest first, zero coordinates dropped, near positions thinned but a day's last kept. */
    @Test
    public void copyPositionsGroupsByDayAndThinsNearPositions() {
        Calendar day = Calendar.getInstance();
        // Each fix is ten minutes after the last, and all six stay on the same date.
        day.set(2024, Calendar.MARCH, 10, 10, 0, 0);
        ArrayList<SubscriberPosition> positions = new ArrayList<>();
        // One day: A, B 33 m from A, C 89 m from A, a fix at 0/0, D 11 m from A, E 11 m from C (the last).
        double[] latitudes = {55.7000, 55.7003, 55.7008, 0, 55.7001, 55.7009};
        for (double latitude : latitudes) {
            positions.add(position(latitude, day));
            day.add(Calendar.MINUTE, 10);
        }
        // Moves to the next day, so the last position forms its own group.
        day.add(Calendar.DAY_OF_MONTH, 1);
        positions.add(position(55.8, day));

        RealmList<SubscriberDay> days = SubscribersHelper.copyPositions(positions);
        assertEquals(2, days.size());
        assertEquals("11.03.2024", days.get(0).getDate());
        assertEquals(List.of(55.8), latitudes(days.get(0)));
        assertEquals("10.03.2024", days.get(1).getDate());
        // With the longitude fixed, 0.0001° of latitude is about 11 m. A is kept, B at 33 m is
        // dropped, C at 89 m is kept, the zero-latitude fix is dropped, D, 11 m from A, is
        // dropped, and E, 11 m from C, survives only because it is the day's last.
        assertEquals(List.of(55.7000, 55.7008, 55.7009), latitudes(days.get(1)));
        // A null list gives an empty result, not null.
        assertEquals(0, SubscribersHelper.copyPositions(null).size());
    }

    /** getBounds: north/east/south/west of a day's positions; none without a day or coordinates. */
    @Test
    public void boundsSpanTheDaysPositions() {
        Calendar time = Calendar.getInstance();
        ArrayList<SubscriberPosition> positions = new ArrayList<>();
        positions.add(position(55.70, 37.60, time));
        positions.add(position(55.75, 37.50, time));
        positions.add(position(55.72, 37.65, time));
        // All three fixes share one time, so they land in a single day at index 0.
        BoundingBoxE6 box = SubscribersHelper.getBounds(SubscribersHelper.copyPositions(positions).get(0));
        // Bounds are in E6 units, degrees times one million: 55.75 becomes 55750000.
        assertEquals(55750000, box.getLatNorthE6());
        assertEquals(37650000, box.getLonEastE6());
        assertEquals(55700000, box.getLatSouthE6());
        assertEquals(37500000, box.getLonWestE6());
        assertNull(SubscribersHelper.getBounds(null));
        // A day with no coordinates yields no box, the same as a null day.
        assertNull(SubscribersHelper.getBounds(new SubscriberDay()));
    }

    /** Phone conversions: 10 digits get the 7, other lengths stay; msisdn 0 for none or non-numeric; 11 digits shown masked, whatever separates them. */
    @Test
    public void phoneConversions() {
        assertEquals("79001234567", SubscribersHelper.get11PhoneFrom10Phone("9001234567"));
        assertEquals("79001234567", SubscribersHelper.get11PhoneFrom10Phone("79001234567"));
        // Only a 10-digit string gains the leading 7; five digits come back unchanged, and null
        // becomes an empty string.
        assertEquals("12345", SubscribersHelper.get11PhoneFrom10Phone("12345"));
        assertEquals("", SubscribersHelper.get11PhoneFrom10Phone(null));
        assertEquals(79001234567L, SubscribersHelper.getMsisdnFrom10Phone("9001234567"));
        assertEquals(0, SubscribersHelper.getMsisdnFrom10Phone(null));
        // One non-digit in the ten makes the whole number unparsable, so the result is 0.
        assertEquals(0, SubscribersHelper.getMsisdnFrom10Phone("900123456a"));
        assertEquals("79001234567", SubscribersHelper.get11PhoneFromMsisdn(79001234567L));
        // The dashes are dropped before the mask is applied, giving the +7 (900) 123-45-67 layout.
        assertEquals("+7 (900) 123-45-67", InputsHelper.formatToPhoneFormat("7-900-123-45-67"));
    }

    /** getShortName: the first letters of the first two words, whatever the spaces around them. */
    @Test
    public void shortNameTakesTheFirstTwoWordsInitials() {
        assertEquals("AM", shortName("Anna Maria Lee"));
        assertEquals("AM", shortName(" Anna  Maria"));
        // Blank input has no words, so there are no initials.
        assertEquals("", shortName("  "));
    }

    private static String shortName(String name) {
        Subscriber subscriber = new Subscriber();
        subscriber.setName(name);
        return SubscribersHelper.getShortName(subscriber);
    }

    private static SubscriberPosition position(double latitude, Calendar time) {
        // The longitude is fixed, so distances between positions come from latitude alone.
        return position(latitude, 37.5, time);
    }

    /** A position as the server sends it. */
    private static SubscriberPosition position(double latitude, double longitude, Calendar time) {
        // datetimeStart is sent as a string of epoch milliseconds, and the radius is a fixed 30.
        return new Gson().fromJson("{\"coords\":{\"latitude\":" + latitude + ",\"longitude\":" + longitude
                + "},\"radius\":30,\"datetimeStart\":\"" + time.getTimeInMillis() + "\"}", SubscriberPosition.class);
    }

    private static List<Double> latitudes(SubscriberDay day) {
        List<Double> latitudes = new ArrayList<>();
        for (SubscriberDayPosition position : day.getCoordinates()) {
            latitudes.add(position.getLatitude());
        }
        return latitudes;
    }
}
