package com.lorritor.geosearch.models;

/**
 * A position fix as the server sends it. datetimeStart holds the fix time in epoch milliseconds.
 */
public class SubscriberPosition {
    //region ===================== Fields ======================

    private SubscriberCoordinates coords;
    private double radius;
    private String datetimeStart;

    //endregion

    //region ===================== Methods ======================

    public SubscriberCoordinates getCoords() {
        return coords;
    }

    public double getRadius() {
        return radius;
    }

    public String getDatetimeStart() {
        return datetimeStart;
    }

    //endregion
}
