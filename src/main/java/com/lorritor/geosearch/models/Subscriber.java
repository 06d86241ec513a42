package com.lorritor.geosearch.models;

import io.realm.RealmList;

/**
 * A subscriber shown in the lists and on the map: its number, name, last known position and the
 * track split by days. A null timestamp means the position was never loaded.
 */
public class Subscriber {
    //region ===================== Fields ======================

    private long msisdn;
    private String name;
    private double latitude;
    private double longitude;
    private double radius;
    private Long timestamp;
    private RealmList<SubscriberDay> days;

    //endregion

    //region ===================== Methods ======================

    public long getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(long msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public RealmList<SubscriberDay> getDays() {
        return days;
    }

    public void setDays(RealmList<SubscriberDay> days) {
        this.days = days;
    }

    //endregion
}
