/*
 * Params object used by ServiceLoginRequestData: the msisdn kept by UserData plus a key string
 * stored with it.
 */
package com.lorritor.geosearch.models.api_request_data;

public class ServiceLoginData extends UserData {
    //region ===================== Fields ======================

    private String key;

    //endregion

    //region ===================== Constructor ======================

    public ServiceLoginData(long msisdn, String key) {
        super(msisdn);
        this.key = key;
    }

    //endregion
}
