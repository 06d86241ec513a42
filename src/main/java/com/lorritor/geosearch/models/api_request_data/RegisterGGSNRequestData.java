/*
 * Builds an Auth.registerGGSN request with the caller's id and an empty string map as params.
 */
package com.lorritor.geosearch.models.api_request_data;

import java.util.HashMap;

public class RegisterGGSNRequestData extends JsonRpcRequestData<HashMap<String, String>> {
    //region ===================== Constructor ======================

    public RegisterGGSNRequestData(int id) {
        super(id, "Auth.registerGGSN", new HashMap<>());
    }

    //endregion
}
