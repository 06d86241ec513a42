/*
 * Builds an Auth.login request with the caller's id, sending the msisdn and key together in a
 * ServiceLoginData params object.
 */
package com.lorritor.geosearch.models.api_request_data;

public class ServiceLoginRequestData extends JsonRpcRequestData<ServiceLoginData> {
    //region ===================== Constructor ======================

    public ServiceLoginRequestData(int id, long msisdn, String key) {
        super(id, "Auth.login", new ServiceLoginData(msisdn, key));
    }

    //endregion
}
