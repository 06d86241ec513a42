package com.lorritor.geosearch.models;

import io.realm.RealmList;

/**
 * The positions of a subscriber's track that fall on one date, in time order.
 */
public class SubscriberDay {
    //region ===================== Fields ======================

    private String date;
    private RealmList<SubscriberDayPosition> coordinates;

    //endregion

    //region ===================== Methods ======================

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public RealmList<SubscriberDayPosition> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(RealmList<SubscriberDayPosition> coordinates) {
        this.coordinates = coordinates;
    }

    //endregion
}
