/*
 * Builds an Abonents.del request with the caller's id, whose params are a UserData wrapping the
 * given msisdn.
 */
package com.lorritor.geosearch.models.api_request_data;

public class DeleteSubscriberRequestData extends JsonRpcRequestData<UserData> {
    //region ===================== Constructor ======================

    public DeleteSubscriberRequestData(int id, long msisdn) {
        super(id, "Abonents.del", new UserData(msisdn));
    }

    //endregion
}
