/*
 * With no user signed in, MainActivity shows the hello panel and hides the subscriber and status
 * panels. The test checks that the zoom buttons step the MapView by one level each way. It then
 * follows connect to the ServiceConnectionDialog and its OK button to LoginActivity.
 */
package com.lorritor.geosearch.fragments;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.LoginActivity;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.dialogs.ServiceConnectionDialog;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewUserMainScreenTest extends TestSupport {

    /** Job 3: a new user sees the map, the hello panel and zoom buttons; connect opens the dialog, OK opens login. */
    @Test
    public void newUserSeesHelloPanelAndConnectLeadsToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        // The MapView is the first child of the R.id.map container.
        MapView map = (MapView) ((ViewGroup) main.findViewById(R.id.map)).getChildAt(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.hello_text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.subscribers_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.service_status_container).getVisibility());
        // The level is read before zooming, so zooming in then out must return exactly to it.
        int zoom = map.getZoomLevel();
        main.findViewById(R.id.zoom_in_button).performClick();
        settle(500);
        assertEquals(zoom + 1, map.getZoomLevel());
        main.findViewById(R.id.zoom_out_button).performClick();
        settle(500);
        assertEquals(zoom, map.getZoomLevel());

        main.findViewById(R.id.connect_service_button).performClick();
        settle(100);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof ServiceConnectionDialog);
        dialog.getDialog().findViewById(R.id.ok_button).performClick();
        settle(100);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Depending on when the dismissal runs, the dialog is either being removed or already
        // detached.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }
}
