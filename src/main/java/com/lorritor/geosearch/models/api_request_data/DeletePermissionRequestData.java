/*
 * Builds an Abonents.delPermission request with the caller's id, whose params are a UserData
 * wrapping the given msisdn.
 */
package com.lorritor.geosearch.models.api_request_data;

public class DeletePermissionRequestData extends JsonRpcRequestData<UserData> {
    //region ===================== Constructor ======================

    public DeletePermissionRequestData(int id, long msisdn) {
        super(id, "Abonents.delPermission", new UserData(msisdn));
    }

    //endregion
}
