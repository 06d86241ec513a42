/*
 * An abstract pager adapter whose subclasses build each page's fragment, tied to a row of dots
 * that tracks the page on screen. The item list only sets the page count. The constructor sends
 * that count to the indicators once. setupListener then keeps the highlighted dot in step with the
 * pager.
 */
package com.lorritor.geosearch.slider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Pager adapter with one page per item; the indicators show which page is on screen.
 */
public abstract class SliderAdapter extends FragmentPagerAdapter {

    private final ArrayList<Integer> items;
    private final SliderIndicators indicators;

    /**
     * The indicators get the count only here; getCount reads items.size() on every call.
     */
    public SliderAdapter(FragmentManager fm, ArrayList<Integer> items, SliderIndicators indicators) {
        super(fm);
        this.items = items;
        this.indicators = indicators;
        indicators.setCount(items.size());
    }

    /**
     * Called through getItem; FragmentPagerAdapter asks for a position only when no fragment for
     * it is held yet.
     */
    public abstract Fragment createItem(int position);

    @Override
    public Fragment getItem(int position) {
        return createItem(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Makes the indicators follow the pager's current page.
     */
    public void setupListener(ViewPager pager) {
        // Set once now so the dot matches a pager that already opened on a later page, before any
        // page-change event.
        indicators.setCurrent(pager.getCurrentItem());
        // Each call adds another listener.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicators.setCurrent(position);
            }
        });
    }
}
