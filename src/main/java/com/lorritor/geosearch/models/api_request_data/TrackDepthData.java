package com.lorritor.geosearch.models.api_request_data;

/**
 * Params holding the track depth in days.
 */
public class TrackDepthData {
    //region ===================== Fields ======================

    private int depth;

    //endregion

    //region ===================== Constructor ======================

    public TrackDepthData(int depth) {
        this.depth = depth;
    }

    //endregion
}
