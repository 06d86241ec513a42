/*
 * Drives the settings list on top of a signed-in main screen. The fake server holds the user's
 * subscribers (ANNA, BORIS) and followers made by follower. openSettings builds MainActivity,
 * waits for its list, opens settings from the drawer and stores the settings RecyclerView in list.
 * shown, row and confirm then read rows by adapter type, click inside them and answer the
 * YesNoDialog. The main screen's list is returned, so each test can check that changes made in
 * settings reach it.
 */
package com.lorritor.geosearch.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.activities.NewSubscriberActivity;
import com.lorritor.geosearch.adapters.SettingsAdapter;
import com.lorritor.geosearch.dialogs.YesNoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.lorritor.geosearch.adapters.SettingsAdapter.TYPE_DENY_ALL_BUTTON;
import static com.lorritor.geosearch.adapters.SettingsAdapter.TYPE_NEW_SUBSCRIBER_BUTTON;
import static com.lorritor.geosearch.adapters.SettingsAdapter.TYPE_PLACEHOLDER;
import static com.lorritor.geosearch.adapters.SettingsAdapter.TYPE_SUBSCRIBER;
import static com.lorritor.geosearch.adapters.SettingsAdapter.TYPE_TRACK_DAY;
import static com.lorritor.geosearch.adapters.SettingsAdapter.TYPE_WATCHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends TestSupport {

    private static final long ANNA = 79002220001L, BORIS = 79002220002L;

    private MainActivity main;
    private RecyclerView list;

    /** Job 11: remove a subscriber, deny one follower, deny all, set the track days; the main screen hears of the removal. */
    @Test
    public void settingsRemoveSubscriberDenyFollowersAndSetTrackDays() {
        Phone me = signedIn("9001234567");
        me.call("Abonents.add", "{\"msisdn\":" + ANNA + ",\"alias\":\"Anna\"}");
        me.call("Abonents.add", "{\"msisdn\":" + BORIS + ",\"alias\":\"Boris\"}");
        // Each follower adds me through Abonents.add, so both appear as watchers on my settings
        // screen.
        Phone first = follower("9003330001", me), second = follower("9003330002", me);
        RecyclerView mainList = openSettings(2);
        assertEquals(List.of(ANNA, BORIS), shown(TYPE_SUBSCRIBER));
        assertEquals(List.of(first.msisdn, second.msisdn), shown(TYPE_WATCHER));
        // The first track-day radio is checked before any change.
        assertTrue(((RadioButton) row(TYPE_TRACK_DAY, 0).findViewById(R.id.radio)).isChecked());

        row(TYPE_SUBSCRIBER, 0).findViewById(R.id.remove_button).performClick();
        confirm();
        // Rule: a loading dialog cancelled with back does not keep the next one from showing.
        loading().onBackPressed();
        waitFor(() -> !shown(TYPE_SUBSCRIBER).contains(ANNA));
        assertEquals(List.of(BORIS), shown(TYPE_SUBSCRIBER));
        // The removal made in settings must also shrink the main screen's list to one.
        waitFor(() -> mainList.getAdapter().getItemCount() == 1);

        row(TYPE_WATCHER, 0).findViewById(R.id.remove_button).performClick();
        confirm();
        assertNotNull(loading());
        waitFor(() -> shown(TYPE_WATCHER).size() == 1);
        assertEquals(List.of(second.msisdn), shown(TYPE_WATCHER));
        // Once denied, the first follower's own subscriber list on the server is empty.
        assertEquals(0, first.call("Abonents.getList", "{}").getAsJsonArray().size());

        row(TYPE_DENY_ALL_BUTTON, 0).performClick();
        confirm();
        waitFor(() -> shown(TYPE_WATCHER).isEmpty());
        assertEquals(1, shown(TYPE_PLACEHOLDER).size());
        assertEquals(0, second.call("Abonents.getList", "{}").getAsJsonArray().size());

        // The second track-day row sets a depth of 3, read back from the server through
        // Tracking.getTrackDepth.
        row(TYPE_TRACK_DAY, 1).performClick();
        waitFor(() -> me.call("Tracking.getTrackDepth", "{}").getAsInt() == 3);
        settle(200);
        assertTrue(((RadioButton) row(TYPE_TRACK_DAY, 1).findViewById(R.id.radio)).isChecked());
        assertFalse(((RadioButton) row(TYPE_TRACK_DAY, 0).findViewById(R.id.radio)).isChecked());
    }

    /** Rule: a subscriber added from the settings screen reloads the list on the main screen. */
    @Test
    public void subscriberAddedFromSettingsReloadsTheMainScreen() {
        Phone me = signedIn("9001234567");
        me.call("Abonents.add", "{\"msisdn\":" + ANNA + ",\"alias\":\"Anna\"}");
        RecyclerView mainList = openSettings(1);
        row(TYPE_NEW_SUBSCRIBER_BUTTON, 0).findViewById(R.id.add_subscriber_button).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(NewSubscriberActivity.class.getName(), form.getComponent().getClassName());
        // BORIS is added on the server before the result arrives, so the reload triggered by
        // RESULT_OK finds two subscribers.
        me.call("Abonents.add", "{\"msisdn\":" + BORIS + ",\"alias\":\"Boris\"}");
        shadowOf(main).receiveResult(form, Activity.RESULT_OK, new Intent());
        waitFor(() -> mainList.getAdapter().getItemCount() == 2);
    }

    /** The main screen with its subscribers loaded, then settings from the drawer; gives the main screen's list. */
    private RecyclerView openSettings(int subscribers) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView mainList = main.findViewById(R.id.subscribers);
        waitFor(() -> mainList.getAdapter().getItemCount() == subscribers);
        main.findViewById(R.id.section2).performClick();
        settle(100);
        list = main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName())
                .getView().findViewById(R.id.settings_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return mainList;
    }

    private Phone follower(String phone, Phone followed) {
        Phone follower = new Phone(server, phone).register();
        follower.call("Abonents.add", "{\"msisdn\":" + followed.msisdn + ",\"alias\":\"Me\"}");
        return follower;
    }

    /** The numbers (or, for other rows, the positions) of the rows of that type, top down. */
    private List<Long> shown(int type) {
        SettingsAdapter adapter = (SettingsAdapter) list.getAdapter();
        List<Long> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                // Subscriber and watcher rows give their number; other types give their position,
                // so a placeholder at position 7 yields 7L.
                rows.add(type == TYPE_SUBSCRIBER ? adapter.getSubscriber(i).getMsisdn()
                        : type == TYPE_WATCHER ? adapter.getWatcher(i).getMsisdn() : (long) i);
            }
        }
        return rows;
    }

    /** The view of the n-th row of that type, scrolled into sight. */
    private View row(int type, int n) {
        int position = 0;
        // seen starts at -1 and rises at each matching row, so the loop stops one past the n-th
        // match. With n = 0 and the first match at index 3, position ends at 4 and the row at 3 is
        // used. At least n + 1 rows of the type must exist.
        for (int seen = -1; seen < n; position++) {
            seen += list.getAdapter().getItemViewType(position) == type ? 1 : 0;
        }
        // Scrolling comes first because findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        list.scrollToPosition(position - 1);
        settle(100);
        return list.findViewHolderForAdapterPosition(position - 1).itemView;
    }

    /** Answers yes to the confirmation the screen shows. */
    private void confirm() {
        settle(100);
        YesNoDialog dialog = null;
        // Every fragment is scanned instead of one tag; when several YesNoDialogs are attached,
        // the last in the list is answered.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof YesNoDialog) {
                dialog = (YesNoDialog) fragment;
            }
        }
        assertNotNull("no confirmation asked", dialog);
        dialog.getView().findViewById(R.id.yes_button).performClick();
    }
}
