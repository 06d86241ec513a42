package com.lorritor.geosearch.models.api_request_data;

/**
 * Params holding the subscriber number alone.
 */
public class UserData {
    //region ===================== Fields ======================

    private long msisdn;

    //endregion

    //region ===================== Constructor ======================

    public UserData(long msisdn) {
        this.msisdn = msisdn;
    }

    //endregion
}
