package com.lorritor.geosearch.models;

/**
 * A section header row of a list.
 */
public class ListTitle {
    //region ===================== Fields ======================

    private final String text;

    //endregion

    //region ===================== Constructor ======================

    public ListTitle(String text) {
        this.text = text;
    }

    //endregion

    //region ===================== Methods ======================

    public String getText() {
        return text;
    }

    //endregion
}
