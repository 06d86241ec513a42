package com.lorritor.geosearch.models;

/**
 * A placeholder item representing a piece of content.
 */
public class PlaceHolderItem {
    //region ===================== Fields ======================

    private final String text;

    //endregion

    //region ===================== Constructor ======================

    public PlaceHolderItem(String text) {
        // Stored as given, so null is kept as null.
        this.text = text;
    }

    //endregion

    //region ===================== Methods ======================

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Text "abc" prints as PlaceHolderItem{text='abc'}. Null text prints as text='null'.
        return "PlaceHolderItem{" +
                "text='" + text + '\'' +
                '}';
    }

    //endregion
}
