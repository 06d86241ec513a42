/*
 * Sets up a phone mask on an input field and reformats raw phone text into the same masked shape.
 */
package com.lorritor.geosearch.helpers;

import android.util.Log;
import android.view.inputmethod.EditorInfo;

import com.lorritor.geosearch.widgets.MaskedEditText;

/**
 * set masks for inputs
 */

public class InputsHelper {

    private static final String TAG = "InputsHelper ";

    public static void initPhoneEditText(MaskedEditText editText){
        editText.setMask("+7 (999) 999-99-99");
        editText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        editText.setPlaceholder('_');
        // Position 4 puts the cursor just after the fixed "+7 (" prefix of the mask.
        editText.setSelection(4);

    }


    public static String formatToPhoneFormat(String phone){

        String cleanNum = phone.replaceAll("\\D", "");
        // Only exactly 11 digits are reformatted, so 89123456789 becomes "+8 (912) 345-67-89"; any
        // other digit count is logged and the input is returned unchanged.
        if(cleanNum.length() != 11){
            Log.e(TAG, "wrong input size, size is" + cleanNum.length() + " phone is " + phone);
        } else {
            phone = "+" + cleanNum.charAt(0) + " (" +
                    cleanNum.substring(1, 4) + ") " +
                    cleanNum.substring(4, 7) + '-' +
                    cleanNum.substring(7, 9) + '-' +
                    cleanNum.substring(9, 11);
        }
        return phone;
    }

}
