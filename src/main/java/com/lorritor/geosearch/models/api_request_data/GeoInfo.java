package com.lorritor.geosearch.models.api_request_data;

/**
 * Params of Tracking.sendGeo: the fix time (DatesHelper.serverGeoDateFormat), the coordinates and
 * the accuracy radius.
 */
public class GeoInfo {
    //region ===================== Fields ======================

    private String datetime;
    private double latitude;
    private double longitude;
    private double radius;

    //endregion

    //region ===================== Constructor ======================

    public GeoInfo(String datetime, double latitude, double longitude, double radius) {
        this.datetime = datetime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    //endregion
}
