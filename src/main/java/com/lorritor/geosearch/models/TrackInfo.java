/*
 * Holds a day count together with a label that the constructor builds once from string resources.
 * The label is the days_for text, then the number, then the day word that StringsHelper picks from
 * the single, few and plural forms.
 */
package com.lorritor.geosearch.models;

import android.content.Context;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.helpers.StringsHelper;

import java.util.Locale;

public class TrackInfo {
    //region ===================== Fields ======================

    private int count;
    private String text;

    //endregion

    //region ===================== Constructor ======================

    public TrackInfo(int count, Context context) {
        this.count = count;
        String daysFor = context.getString(R.string.days_for);
        String daySingle = context.getString(R.string.day_single);
        String dayFew = context.getString(R.string.day_few);
        String dayPlural = context.getString(R.string.day_plural);
        // Locale.US keeps %d as plain ASCII digits whatever the device locale.
        this.text = String.format(Locale.US, "%s %d %s", daysFor, count, StringsHelper.getCountText(count, daySingle, dayFew, dayPlural));
    }

    //endregion

    //region ===================== Methods ======================

    public int getCount() {
        return count;
    }

    /**
     * Only count changes here; text still describes the old count unless setText is called too.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    //endregion
}
