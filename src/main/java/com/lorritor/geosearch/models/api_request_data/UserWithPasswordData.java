package com.lorritor.geosearch.models.api_request_data;

/**
 * Adds the password to the inherited msisdn in one params object.
 */
public class UserWithPasswordData extends UserData {
    //region ===================== Fields ======================

    private String password;

    //endregion

    //region ===================== Constructor ======================

    public UserWithPasswordData(long msisdn, String password) {
        super(msisdn);
        this.password = password;
    }

    //endregion
}
