/*
 * Shows a swipeable walk-through of three layouts with slider indicators and closes when the start
 * button is pressed.
 */
package com.lorritor.geosearch.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.adapters.DemonstrationAdapter;
import com.lorritor.geosearch.slider.SliderIndicators;

public class DemonstrationActivity extends AppCompatActivity {

    /**
     * The array order is the page order handed to the adapter.
     */
    private static final Integer[] DEMONSTRATION_LAYOUTS = {
            R.layout.fragment_demonstration_0,
            R.layout.fragment_demonstration_1,
            R.layout.fragment_demonstration_2
    };

    protected Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        SliderIndicators sliderIndicators = (SliderIndicators) findViewById(R.id.indicators);
        DemonstrationAdapter mSectionsPagerAdapter = new DemonstrationAdapter(
                getSupportFragmentManager(),
                DEMONSTRATION_LAYOUTS,
                sliderIndicators);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Runs after setAdapter, and the adapter is given the pager itself.
        mSectionsPagerAdapter.setupListener(mViewPager);

        startButton = (Button) findViewById(R.id.start_button);
        startButton.setOnClickListener(view -> onStartClick());
    }

    /**
     * A subclass may override this; here it only finishes the activity.
     */
    protected void onStartClick() {
        finish();
    }
}
