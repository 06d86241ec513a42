/*
 * Opens the three drawer sections of MainActivity in turn and checks the fragment on top, found by
 * its class-name tag, and the activity title. It then follows the information screen's button into
 * DemonstrationActivity. The description is awaited in SharedPreferencesHelper before the activity
 * is built, so the information screen has it to show.
 */
package com.lorritor.geosearch.fragments;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.DemonstrationActivity;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.navigation.PlaceholderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformationFragmentTest extends TestSupport {

    /** Drawer and jobs 2, 13: the drawer opens profile, settings and information; information shows the description and reopens the walkthrough. */
    @Test
    public void drawerOpensScreensAndInformationShowsDescriptionAndReopensWalkthrough() {
        waitFor(() -> SharedPreferencesHelper.getServiceDescription() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        assertOnTop(main, R.id.section1, ProfileFragment.class);
        assertOnTop(main, R.id.section2, SettingsFragment.class);
        PlaceholderFragment information = assertOnTop(main, R.id.section3, InformationFragment.class);
        // After three section clicks, the test expects two back-stack entries.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(TrackingServer.DESCRIPTION, ((TextView) information.getView().findViewById(R.id.text1)).getText().toString());

        information.getView().findViewById(R.id.show_demonstration_button).performClick();
        Intent walkthrough = shadowOf(main).getNextStartedActivity();
        assertEquals(DemonstrationActivity.class.getName(), walkthrough.getComponent().getClassName());
        // Robolectric only records started intents, so the walkthrough is built by hand from the
        // recorded intent.
        DemonstrationActivity demo = Robolectric.buildActivity(DemonstrationActivity.class, walkthrough).setup().get();
        assertEquals(3, ((ViewPager) demo.findViewById(R.id.container)).getAdapter().getCount());
        demo.findViewById(R.id.start_button).performClick();
        // Reopened from information, the walkthrough's Start button finishes the activity; this
        // test checks only that.
        assertTrue(demo.isFinishing());
    }

    /**
     * Clicks a drawer item, then finds the screen by the tag of its class name and checks that it
     * is visible and that its title became the activity title; the fragment is returned for
     * further checks.
     */
    private static PlaceholderFragment assertOnTop(MainActivity main, int item, Class<?> screen) {
        main.findViewById(item).performClick();
        settle(300);
        PlaceholderFragment top = (PlaceholderFragment) main.getSupportFragmentManager().findFragmentByTag(screen.getName());
        assertTrue(top.isVisible());
        assertEquals(top.getTitle(), main.getTitle().toString());
        return top;
    }
}
