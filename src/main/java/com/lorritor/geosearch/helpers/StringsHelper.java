/*
 * Picks the word form for a count: a last digit of 1, except 11, gives single; 2 to 4, except 12
 * to 14, gives few; anything else gives many. So 22 gives few and 112 gives many.
 */
package com.lorritor.geosearch.helpers;

/**
 * class with methods for String type
 */

public class StringsHelper {

    public static String getCountText(int count, String single, String few, String many){
        int lastDigit = count % 10;
        int lastTwoDigits = count % 100;
        String resultString = many;

        if(lastDigit == 1){
            if(lastTwoDigits != 11)
                resultString = single;

        } else if(lastDigit != 0){
            if(lastDigit <= 4){
                if(lastTwoDigits < 12 || lastTwoDigits > 14)
                resultString = few;
            }
        }

        return resultString;
    }

}
