package com.lorritor.geosearch.models;

/**
 * A subscriber permitted to watch the current user.
 */
public class Watcher {
    //region ===================== Fields ======================

    private long msisdn;
    private String name;
    private boolean allowed;

    //endregion

    //region ===================== Methods ======================

    public long getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(long msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    //endregion
}
