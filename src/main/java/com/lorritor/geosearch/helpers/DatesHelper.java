/*
 * Holds shared date formats for server and client text, and turns millisecond values into dates
 * and dates into display text. getRelativeDate compares a date with the current day through
 * daysEquals and gives the localized today, yesterday or tomorrow word. For any other day it falls
 * back to the format the caller passes in.
 */
package com.lorritor.geosearch.helpers;

import android.content.Context;

import com.lorritor.geosearch.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper class with format for dates converting,
 * methods for converting dates to different formats.
 */

public class DatesHelper {

    //sync with server datetime format
    public static final SimpleDateFormat serverDateTimeFormat =
            new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
    public static final SimpleDateFormat serverDateFormat =
            new SimpleDateFormat("dd.MM.yyyy", Locale.US);
    public static final SimpleDateFormat serverGeoDateFormat =
            new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);

    static {
        // Only the geo format reads and writes in UTC; the other formats use the device's default
        // time zone.
        serverGeoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    //client datetime format
    public static final SimpleDateFormat clientDateFormat =
            new SimpleDateFormat("dd.MM.yyyy", Locale.US);

    public static final SimpleDateFormat clientTimeFormat =
            new SimpleDateFormat("HH:mm:ss", Locale.US);






    /**
     * Parses the text as a long count of epoch milliseconds; null or non-numeric text is caught
     * and logged, and null is returned.
     */
    public static Date getDateFromMills(String value) {
        Date date = null;
        try{
            date = getDateFromMills(Long.valueOf(value));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }


    public static Date getDateFromMills(long value) {
        return new Date(value);
    }


    public static String getRelativeDate(Context context, Date date, SimpleDateFormat dateFormat) {

        String dateString;
        
        if (date == null) {
            dateString = "-";
        } else {
            Calendar now = Calendar.getInstance();
            Calendar compareCalendar = Calendar.getInstance();
            compareCalendar.setTime(date);

            if (daysEquals(now, compareCalendar)) {
                dateString = context.getResources().getString(R.string.today);
            } else {
                // The same calendar is shifted in place: minus one day tests yesterday, then plus
                // two from there tests tomorrow, so the 10th becomes the 9th and then the 11th.
                now.add(Calendar.DAY_OF_MONTH, -1);
                if (daysEquals(now, compareCalendar)) {
                    dateString = context.getResources().getString(R.string.yesterday);
                } else {
                    now.add(Calendar.DAY_OF_MONTH, 2);
                    if (daysEquals(now, compareCalendar)) {
                        dateString = context.getResources().getString(R.string.tomorrow);
                    } else {
                        dateString = dateFormat.format(date);
                    }
                }
            }

        }
        
        return dateString;
    }


    /**
     * Compares only year, month and day of month, so two times on the same calendar day match,
     * each read in its calendar's own zone.
     */
    public static boolean daysEquals(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
               calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
               calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }


}
