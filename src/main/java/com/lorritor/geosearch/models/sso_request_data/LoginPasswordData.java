/*
 * Request body for the "login" command, adding the given msisdn and password entries.
 */
package com.lorritor.geosearch.models.sso_request_data;

public class LoginPasswordData extends SSORequestData {
    public LoginPasswordData(String msisdn, String password) {
        super("login");
        put("msisdn", msisdn);
        put("password", password);
    }
}
