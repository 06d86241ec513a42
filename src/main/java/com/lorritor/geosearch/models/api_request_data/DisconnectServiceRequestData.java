/*
 * Builds an Auth.disable request carrying only the caller's id and an empty string map as params.
 */
package com.lorritor.geosearch.models.api_request_data;

import java.util.HashMap;

public class DisconnectServiceRequestData extends JsonRpcRequestData<HashMap<String, String>> {
    //region ===================== Constructor ======================

    public DisconnectServiceRequestData(int id) {
        super(id, "Auth.disable", new HashMap<>());
    }

    //endregion
}
