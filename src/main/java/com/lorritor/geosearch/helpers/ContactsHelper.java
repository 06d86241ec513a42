/*
 * Reads the phone number of a contact picked through the contacts picker and trims it toward a
 * ten-digit local form. It returns null when the query yields no cursor or no row.
 */
package com.lorritor.geosearch.helpers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsHelper {

    public static String getPhoneFromActivityResult(Activity activity, Intent data) {
        Uri contactUri = data.getData();
        String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };

        Cursor cursor = activity.getContentResolver()
                .query(contactUri, projection,
                        null, null, null);

        String phone = null;
        if (cursor != null) {
            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            phone = cursor.moveToFirst() ? cursor.getString(column) : null;

            // Every "+7" is removed, so "+7 912 345-67-89" becomes " 912 345-67-89" with its
            // leading space kept.
            if(phone != null && phone.startsWith("+")){
                phone = phone.replaceAll("\\+7", "");
            }

            // A number longer than ten characters that starts with 8 loses that 8, so 89123456789
            // becomes 9123456789.
            if(phone != null && phone.length() > 10 && phone.charAt(0) == '8'){
                phone = phone.replaceFirst("8", "");
            }

            cursor.close();
        }

        return phone;
    }
}
