/*
 * Builds a Tracking.sendGeo request with the caller's id; datetime, latitude, longitude and radius
 * are all passed into one GeoInfo params object.
 */
package com.lorritor.geosearch.models.api_request_data;

public class SendGeoRequestData extends JsonRpcRequestData<GeoInfo> {
    //region ===================== Constructor ======================

    public SendGeoRequestData(int id, String datetime, double latitude, double longitude, double radius) {
        super(id, "Tracking.sendGeo", new GeoInfo(datetime, latitude, longitude, radius));
    }

    //endregion
}
