/*
 * Builds an Abonents.getList request with the caller's id and an empty string map, so the params
 * carry no entries.
 */
package com.lorritor.geosearch.models.api_request_data;

import java.util.HashMap;

public class GetSubscribersRequestData extends JsonRpcRequestData<HashMap<String, String>> {
    //region ===================== Constructor ======================

    public GetSubscribersRequestData(int id) {
        super(id, "Abonents.getList", new HashMap<>());
    }

    //endregion
}
