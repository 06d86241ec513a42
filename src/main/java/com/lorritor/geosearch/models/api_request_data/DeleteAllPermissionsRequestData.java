/*
 * Builds an Abonents.delAllPermissions request with the given id; params are null rather than an
 * empty map.
 */
package com.lorritor.geosearch.models.api_request_data;

public class DeleteAllPermissionsRequestData extends JsonRpcRequestData<String> {
    //region ===================== Constructor ======================

    public DeleteAllPermissionsRequestData(int id) {
        super(id, "Abonents.delAllPermissions", null);
    }

    //endregion
}
