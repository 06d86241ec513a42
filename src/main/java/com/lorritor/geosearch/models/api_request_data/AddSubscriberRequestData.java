/*
 * Builds an Abonents.add request with the caller's id, whose params are a SubscriberInfo made from
 * the given msisdn and name.
 */
package com.lorritor.geosearch.models.api_request_data;

import com.lorritor.geosearch.models.SubscriberInfo;

public class AddSubscriberRequestData extends JsonRpcRequestData<SubscriberInfo> {
    //region ===================== Constructor ======================

    public AddSubscriberRequestData(int id, long msisdn, String name) {
        super(id, "Abonents.add", new SubscriberInfo(msisdn, name));
    }

    //endregion
}
