/*
 * Builds an Auth.restorePassword request with the caller's id, sending the given msisdn wrapped in
 * UserData as params.
 */
package com.lorritor.geosearch.models.api_request_data;

public class ResetPasswordRequestData extends JsonRpcRequestData<UserData> {
    //region ===================== Constructor ======================

    public ResetPasswordRequestData(int id, long msisdn) {
        super(id, "Auth.restorePassword", new UserData(msisdn));
    }

    //endregion
}
