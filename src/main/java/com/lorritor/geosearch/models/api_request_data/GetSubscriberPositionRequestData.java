/*
 * Builds a Tracking.loadPosition request with the caller's id, sending the given msisdn wrapped in
 * UserData as params.
 */
package com.lorritor.geosearch.models.api_request_data;

public class GetSubscriberPositionRequestData extends JsonRpcRequestData<UserData> {
    //region ===================== Constructor ======================

    public GetSubscriberPositionRequestData(int id, long msisdn) {
        super(id, "Tracking.loadPosition", new UserData(msisdn));
    }

    //endregion
}
