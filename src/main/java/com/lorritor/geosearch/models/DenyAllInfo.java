/*
 * Empty model with only a no-argument constructor and no fields.
 */
package com.lorritor.geosearch.models;

public class DenyAllInfo {
    //region ===================== Constructor ======================

    public DenyAllInfo() {
    }

    //endregion
}
