/*
 * Builds an Auth.debug request with the caller's id, sending the given msisdn wrapped in UserData
 * as params.
 */
package com.lorritor.geosearch.models.api_request_data;

public class GetPasswordRequestData extends JsonRpcRequestData<UserData> {
    //region ===================== Constructor ======================

    public GetPasswordRequestData(int id, long msisdn) {
        super(id, "Auth.debug", new UserData(msisdn));
    }

    //endregion
}
