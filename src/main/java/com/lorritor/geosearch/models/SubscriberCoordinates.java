package com.lorritor.geosearch.models;

/**
 * The coordinates of a server position fix.
 */
public class SubscriberCoordinates {
    //region ===================== Fields ======================

    private double latitude;
    private double longitude;

    //endregion

    //region ===================== Methods ======================

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    //endregion
}
