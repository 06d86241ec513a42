/*
 * Builds an Auth.debug2 request with the caller's id, sending both msisdn and msisdnToPermit
 * through one PermitData params object.
 */
package com.lorritor.geosearch.models.api_request_data;

public class PermitRequestData extends JsonRpcRequestData<PermitData> {
    //region ===================== Constructor ======================

    public PermitRequestData(int id, long msisdn, long msisdnToPermit) {
        super(id, "Auth.debug2", new PermitData(msisdn, msisdnToPermit));
    }

    //endregion
}
