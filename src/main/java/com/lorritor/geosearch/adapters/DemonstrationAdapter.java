/*
 * Feeds the slider one demonstration fragment per layout resource id, choosing each page's layout
 * by its position in the array.
 */
package com.lorritor.geosearch.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.fragments.DemonstrationFragment;
import com.lorritor.geosearch.slider.SliderAdapter;
import com.lorritor.geosearch.slider.SliderIndicators;

import java.util.ArrayList;
import java.util.Arrays;

public class DemonstrationAdapter extends SliderAdapter {

    public static final String TAG = "DemonstrationAdapter";


    //<editor-fold desc="Fields">

    private Integer[] layouts = new Integer[0];

    //</editor-fold>

    public DemonstrationAdapter(FragmentManager fm, Integer[] layouts, SliderIndicators
            indicators) {
        // The ids are copied into a new list for the superclass, while the field keeps the array
        // itself, and Arrays.asList requires layouts to be non-null.
        super(fm, new ArrayList<>(Arrays.asList(layouts)), indicators);

        this.layouts = layouts;
    }

    @Override
    public Fragment createItem(int position) {
        int layout = R.layout.fragment_demonstration;

        // A position past the end of the array falls back to the default demonstration layout and
        // is logged at info level rather than throwing.
        if (position < layouts.length)
            layout = layouts[position];
        else
            Log.i(TAG, "Разметка с позицией " + position +
                    " не найдена. Задействована стандартная.");

        return DemonstrationFragment.newInstance(layout, position);
    }
}
