/*
 * Opens the profile from the drawer of a signed-in main screen and checks its two exits:
 * disconnecting the service and logging out. Each is confirmed through a YesNoDialog subclass
 * found by the "dialog" tag. openProfile, answerYes and assertRestartedAndHelloShown share the me,
 * main and profile fields, so openProfile must run first in each test.
 */
package com.lorritor.geosearch.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.dialogs.DisconnectDialog;
import com.lorritor.geosearch.dialogs.YesNoDialog;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends TestSupport {

    private Phone me;
    private MainActivity main;
    private View profile;

    /** Job 12: phone and status shown; the service disconnected after the DisconnectDialog; the main screen hears of it. */
    @Test
    public void profileShowsPhoneAndStatusAndDisconnectsTheService() {
        openProfile();
        assertEquals(app.getString(R.string.service_connected_short),
                ((TextView) profile.findViewById(R.id.service_status)).getText().toString());
        profile.findViewById(R.id.disconnect_service_button).performClick();
        answerYes(DisconnectDialog.class);
        waitFor(() -> SharedPreferencesHelper.getUserPhone() == null);
        assertRestartedAndHelloShown();
        // After the disconnect, the server rejects Auth.status and me.call fails with an
        // AssertionError carrying -31017. If the call succeeds, the IllegalStateException thrown
        // next is not an AssertionError, so it escapes the catch and fails the test.
        try {
            me.call("Auth.status", "{\"msisdn\":" + me.msisdn + "}");
            throw new IllegalStateException("still connected");
        } catch (AssertionError e) {
            assertTrue(e.getMessage().contains("-31017"));
        }
    }

    /** Job 12: log out after its confirmation: the user is forgotten and the main screen greets a new one. */
    @Test
    public void profileLogsOut() {
        openProfile();
        profile.findViewById(R.id.exit_button).performClick();
        answerYes(YesNoDialog.class);
        waitFor(() -> SharedPreferencesHelper.getUserPhone() == null);
        assertFalse(SharedPreferencesHelper.isPhoneConfirmed(app));
        Intent next = assertRestartedAndHelloShown();
        // The restart intent is built into a fresh MainActivity, which must also greet a new user.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(300);
        assertEquals(View.VISIBLE, again.findViewById(R.id.hello_text).getVisibility());
    }

    /** The main screen with its subscriber loaded (so the session is open), then the profile from the drawer. */
    private void openProfile() {
        me = signedIn("9001234567");
        me.call("Abonents.add", "{\"msisdn\":79002220001,\"alias\":\"Anna\"}");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView mainList = main.findViewById(R.id.subscribers);
        waitFor(() -> mainList.getAdapter().getItemCount() == 1);
        main.findViewById(R.id.section1).performClick();
        settle(100);
        profile = main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName()).getView();
        TextView phone = profile.findViewById(R.id.phone);
        // The stored 9001234567 is shown as "+7 (900) 123-45-67".
        waitFor(() -> phone.getText().toString().equals("+7 (900) 123-45-67"));
    }

    private void answerYes(Class<? extends YesNoDialog> type) {
        settle(100);
        YesNoDialog dialog = (YesNoDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        // Exact class equality tells a DisconnectDialog from a plain YesNoDialog.
        assertEquals(type, dialog.getClass());
        dialog.getView().findViewById(R.id.yes_button).performClick();
    }

    /** The profile closed, the old main screen shows the hello panel, and the main screen is started anew. */
    private Intent assertRestartedAndHelloShown() {
        settle(200);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.hello_text).getVisibility());
        // The restart intent is read from the application's shadow, not the activity's.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
