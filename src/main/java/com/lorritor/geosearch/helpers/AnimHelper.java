/*
 * Fades a view in to full opacity over one second, starting from whatever alpha it currently has.
 */
package com.lorritor.geosearch.helpers;

import android.view.View;

/**
 * helper class for animations
 */

public class AnimHelper {

    public static void animateAppearance(View view){
        view.animate()
                .alpha(1f)
                .setDuration(1000)
                .start();
    }

}
