/*
 * Builds an Auth.logout request with the caller's id and an empty string map as params.
 */
package com.lorritor.geosearch.models.api_request_data;

import java.util.HashMap;

public class LogoutRequestData extends JsonRpcRequestData<HashMap<String, String>> {
    //region ===================== Constructor ======================

    public LogoutRequestData(int id) {
        super(id, "Auth.logout", new HashMap<>());
    }

    //endregion
}
