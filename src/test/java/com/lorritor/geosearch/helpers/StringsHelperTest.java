/*
 * Checks that StringsHelper.getCountText picks the one, few or many form of a Russian noun from a
 * count, labelling each assertion with its count so a failure names the number that broke.
 */
package com.lorritor.geosearch.helpers;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringsHelperTest {

    /** Rule: Russian plural forms by the last digit, with 11-14 of every hundred taking the "many" form. */
    @Test
    public void countTextTakesRussianPluralForm() {
        int[] single = {1, 21, 101, 1001};
        int[] few = {2, 3, 4, 22, 34, 102, 1004};
        // Zero and the teens take the many form: 11–14 end in 1–4 but are excluded, and so are
        // 111, 112, 114 and 211, which the rule checks by their last two digits.
        int[] many = {0, 5, 9, 10, 11, 12, 13, 14, 15, 20, 25, 100, 111, 112, 114, 211};
        for (int count : single) {
            assertEquals(String.valueOf(count), "день", StringsHelper.getCountText(count, "день", "дня", "дней"));
        }
        for (int count : few) {
            assertEquals(String.valueOf(count), "дня", StringsHelper.getCountText(count, "день", "дня", "дней"));
        }
        for (int count : many) {
            assertEquals(String.valueOf(count), "дней", StringsHelper.getCountText(count, "день", "дня", "дней"));
        }
    }
}
