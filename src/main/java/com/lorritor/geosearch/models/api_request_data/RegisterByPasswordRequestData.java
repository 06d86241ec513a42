/*
 * Builds an Auth.registerByPassword request with the caller's id, sending the given msisdn and
 * password together in a UserWithPasswordData params object.
 */
package com.lorritor.geosearch.models.api_request_data;

public class RegisterByPasswordRequestData extends JsonRpcRequestData<UserWithPasswordData> {
    //region ===================== Constructor ======================

    public RegisterByPasswordRequestData(int id, long msisdn, String password) {
        super(id, "Auth.registerByPassword", new UserWithPasswordData(msisdn, password));
    }

    //endregion
}
