/*
 * Params object used by PermitRequestData: the msisdn kept by UserData, plus a second number,
 * msisdnToPermit, stored alongside it.
 */
package com.lorritor.geosearch.models.api_request_data;

public class PermitData extends UserData {
    //region ===================== Fields ======================

    private long msisdnToPermit;

    //endregion

    //region ===================== Constructor ======================

    public PermitData(long msisdn, long msisdnToPermit) {
        super(msisdn);
        this.msisdnToPermit = msisdnToPermit;
    }

    //endregion
}
