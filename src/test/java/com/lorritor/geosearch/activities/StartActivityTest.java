/*
 * Drives StartActivity under Robolectric the way a user reaches it: the package's launch intent
 * must name it, and the activity is built from that same intent. The first test takes a first
 * launch through the three-page walkthrough to the Start button, then relaunches and expects the
 * walkthrough to be skipped. The second test marks the demonstration as already shown through
 * SharedPreferencesHelper, then checks a double resume and a back press. Both tests use app,
 * settle and waitFor from TestSupport.
 */
package com.lorritor.geosearch.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.slider.SliderIndicators;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends TestSupport {

    /** Jobs 1, 2: splash, walkthrough with indicators and the fetched description, Start opens the main screen; the next launch skips it. */
    @Test
    public void firstLaunchShowsWalkthroughThenStartOpensMainAndNextLaunchSkipsIt() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must resolve to StartActivity, so the activity built below is the one
        // a user would open.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        settle(2500);
        ViewPager pager = start.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull((SliderIndicators) start.findViewById(R.id.indicators));
        // Job 2: the description fetched at start shows on the last page.
        waitFor(() -> SharedPreferencesHelper.getServiceDescription() != null);
        pager.setCurrentItem(2);
        settle(300);
        TextView description = start.findViewById(R.id.text1);
        assertEquals(TrackingServer.DESCRIPTION, description.getText().toString());
        assertFalse(start.isFinishing());

        start.findViewById(R.id.start_button).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call gives the next started activity or null.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The second launch is built from the same intent and sees whatever state the Start click
        // left behind, so it finishes and forwards straight to MainActivity.
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class, launch).setup();
        settle(2500);
        assertTrue(again.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: a returning user is sent on once, even when the splash is resumed twice, and not at all after back. */
    @Test
    public void returningUserIsSentOnOnceAndNotAfterBack() {
        SharedPreferencesHelper.setDemonstrationShown(app, true);
        ActivityController<StartActivity> resumedTwice = Robolectric.buildActivity(StartActivity.class).setup();
        // The pause and resume make the splash resume a second time; exactly one MainActivity
        // intent must follow, and the next read must be null.
        resumedTwice.pause().resume();
        settle(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(resumedTwice.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(resumedTwice.get()).getNextStartedActivity());

        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        // Back is pressed before the splash has settled, and the activity is destroyed; no
        // activity may be started afterwards.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        settle(2500);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
