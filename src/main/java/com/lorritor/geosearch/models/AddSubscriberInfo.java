/*
 * Empty model with only a no-argument constructor and no data.
 */
package com.lorritor.geosearch.models;

public class AddSubscriberInfo {
    //region ===================== Constructor ======================

    public AddSubscriberInfo() {
    }

    //endregion
}
