/*
 * Request body that carries only the command "loginGGSN" and no other fields.
 */
package com.lorritor.geosearch.models.sso_request_data;

public class GGSNLoginData extends SSORequestData {
    public GGSNLoginData() {
        super("loginGGSN");
    }
}
