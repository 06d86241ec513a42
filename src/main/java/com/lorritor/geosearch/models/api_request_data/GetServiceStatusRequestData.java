/*
 * Builds an Auth.status request with the caller's id, sending the given msisdn wrapped in
 * UserData.
 */
package com.lorritor.geosearch.models.api_request_data;

public class GetServiceStatusRequestData extends JsonRpcRequestData<UserData> {
    //region ===================== Constructor ======================

    public GetServiceStatusRequestData(int id, long msisdn) {
        super(id, "Auth.status", new UserData(msisdn));
    }

    //endregion
}
