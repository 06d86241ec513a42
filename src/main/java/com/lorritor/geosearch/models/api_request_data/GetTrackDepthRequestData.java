/*
 * Builds a Tracking.getTrackDepth request with the caller's id and an empty string map as params.
 */
package com.lorritor.geosearch.models.api_request_data;

import java.util.HashMap;

public class GetTrackDepthRequestData extends JsonRpcRequestData<HashMap<String, String>> {
    //region ===================== Constructor ======================

    public GetTrackDepthRequestData(int id) {
        super(id, "Tracking.getTrackDepth", new HashMap<>());
    }

    //endregion
}
