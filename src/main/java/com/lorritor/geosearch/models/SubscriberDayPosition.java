package com.lorritor.geosearch.models;

import java.util.Date;

/**
 * One point of a day's track: where, how precise (radius in meters) and when.
 */
public class SubscriberDayPosition {
    //region ===================== Fields ======================

    private double latitude;
    private double longitude;
    private double radius;
    private Date dateTime;

    //endregion

    //region ===================== Methods ======================

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    //endregion
}
