/*
 * Builds an Auth.getInfo request with the caller's id and an empty raw HashMap as params.
 */
package com.lorritor.geosearch.models.api_request_data;

import java.util.HashMap;

public class GetServiceInfoRequestData extends JsonRpcRequestData<HashMap> {
    //region ===================== Constructor ======================

    public GetServiceInfoRequestData(int id) {
        super(id, "Auth.getInfo", new HashMap());
    }

    //endregion
}
