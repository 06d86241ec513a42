/*
 * Builds an Auth.getRegistrationPassword request with the caller's id and the given msisdn wrapped
 * in UserData as params.
 */
package com.lorritor.geosearch.models.api_request_data;

public class GetRegistrationPasswordRequestData extends JsonRpcRequestData<UserData> {
    //region ===================== Constructor ======================

    public GetRegistrationPasswordRequestData(int id, long msisdn) {
        super(id, "Auth.getRegistrationPassword", new UserData(msisdn));
    }

    //endregion
}
