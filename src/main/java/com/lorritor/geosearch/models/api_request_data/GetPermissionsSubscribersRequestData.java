/*
 * Builds an Abonents.getPermissionsList request with the caller's id and an empty string map, so
 * the params carry no entries.
 */
package com.lorritor.geosearch.models.api_request_data;

import java.util.HashMap;

public class GetPermissionsSubscribersRequestData extends JsonRpcRequestData<HashMap<String, String>> {
    //region ===================== Constructor ======================

    public GetPermissionsSubscribersRequestData(int id) {
        super(id, "Abonents.getPermissionsList", new HashMap<>());
    }

    //endregion
}
