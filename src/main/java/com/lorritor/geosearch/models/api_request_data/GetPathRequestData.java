/*
 * Builds a Tracking.loadPath request with the caller's id, sending the given msisdn wrapped in
 * UserData.
 */
package com.lorritor.geosearch.models.api_request_data;

public class GetPathRequestData extends JsonRpcRequestData<UserData> {
    //region ===================== Constructor ======================

    public GetPathRequestData(int id, long msisdn) {
        super(id, "Tracking.loadPath", new UserData(msisdn));
    }

    //endregion
}
