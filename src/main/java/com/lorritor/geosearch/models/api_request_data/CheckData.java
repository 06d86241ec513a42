/*
 * Builds an Auth.check request with the caller's id and an empty string map as params.
 */
package com.lorritor.geosearch.models.api_request_data;

import java.util.HashMap;

public class CheckData extends JsonRpcRequestData<HashMap<String, String>> {
    //region ===================== Constructor ======================

    public CheckData(int id) {
        super(id, "Auth.check", new HashMap<>());
    }

    //endregion
}
