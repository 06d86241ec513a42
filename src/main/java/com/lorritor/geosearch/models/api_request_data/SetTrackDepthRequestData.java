/*
 * Builds a Tracking.setTrackDepthAll request with the caller's id, sending the given depth wrapped
 * in a TrackDepthData params object.
 */
package com.lorritor.geosearch.models.api_request_data;

public class SetTrackDepthRequestData extends JsonRpcRequestData<TrackDepthData> {
    //region ===================== Constructor ======================

    public SetTrackDepthRequestData(int id, int depth) {
        super(id, "Tracking.setTrackDepthAll", new TrackDepthData(depth));
    }

    //endregion
}
