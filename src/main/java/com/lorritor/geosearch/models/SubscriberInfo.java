package com.lorritor.geosearch.models;

/**
 * A subscriber as the server knows it: the number and its alias. Also the params of Abonents.add.
 */
public class SubscriberInfo {
    //region ===================== Fields ======================

    private long msisdn;
    private String alias;

    //endregion

    //region ===================== Constructor ======================

    public SubscriberInfo(long msisdn, String alias) {
        this.msisdn = msisdn;
        this.alias = alias;
    }

    //endregion

    //region ===================== Methods ======================

    public long getMsisdn() {
        return msisdn;
    }

    public String getAlias() {
        return alias;
    }

    //endregion
}
