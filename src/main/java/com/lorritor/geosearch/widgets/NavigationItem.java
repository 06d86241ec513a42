package com.lorritor.geosearch.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Drawer row; NavigationActivity opens its screen when it is tapped.
 */
public class NavigationItem extends LinearLayout {

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
