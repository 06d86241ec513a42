/*
 * Checks SettingsAdapter's row typing and divider rule against a table. Each row holds an item,
 * its expected view type, its expected holder class (or null to skip that check) and its expected
 * divider visibility (or null to skip). assertRows gives the item column to a fresh adapter, then
 * for each position asks for the type, creates and binds a holder in a throwaway FrameLayout, and
 * compares. subscriber and watcher build minimal model objects with distinct numbers.
 */
package com.lorritor.geosearch.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.models.AddSubscriberInfo;
import com.lorritor.geosearch.models.DenyAllInfo;
import com.lorritor.geosearch.models.ListTitle;
import com.lorritor.geosearch.models.PlaceHolderItem;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.TrackInfo;
import com.lorritor.geosearch.models.Watcher;
import com.lorritor.geosearch.view_holders.AddSubscriberViewHolder;
import com.lorritor.geosearch.view_holders.DenyAllViewHolder;
import com.lorritor.geosearch.view_holders.ListTitleViewHolder;
import com.lorritor.geosearch.view_holders.PlaceholderViewHolder;
import com.lorritor.geosearch.view_holders.SubscriberInfoViewHolder;
import com.lorritor.geosearch.view_holders.TrackInfoViewHolder;
import com.lorritor.geosearch.view_holders.WatcherInfoViewHolder;

import org.junit.Test;

import java.util.ArrayList;

import static com.lorritor.geosearch.adapters.SettingsAdapter.*;
import static org.junit.Assert.assertEquals;

public class SettingsAdapterTest extends TestSupport {

    /**
     * Rule: each item gets the row type (and holder) of its class; in a run of subscriber or watcher
     * cards the first card hides its divider and the others show it.
     */
    @Test
    public void rowTypesFollowTheItemsAndOnlyTheFirstCardOfARunHidesItsDivider() {
        // Twelve rows in settings order: the first subscriber card of the run expects GONE and the
        // next two expect VISIBLE; the watcher run follows the same pattern.
        Object[][] rows = {
                {new ListTitle("a"), TYPE_TITLE, ListTitleViewHolder.class, null},
                {subscriber(1), TYPE_SUBSCRIBER, SubscriberInfoViewHolder.class, View.GONE},
                {subscriber(2), TYPE_SUBSCRIBER, SubscriberInfoViewHolder.class, View.VISIBLE},
                {subscriber(3), TYPE_SUBSCRIBER, SubscriberInfoViewHolder.class, View.VISIBLE},
                {new AddSubscriberInfo(), TYPE_NEW_SUBSCRIBER_BUTTON, AddSubscriberViewHolder.class, null},
                {new ListTitle("b"), TYPE_TITLE, ListTitleViewHolder.class, null},
                {watcher(4), TYPE_WATCHER, WatcherInfoViewHolder.class, View.GONE},
                {watcher(5), TYPE_WATCHER, WatcherInfoViewHolder.class, View.VISIBLE},
                {new DenyAllInfo(), TYPE_DENY_ALL_BUTTON, DenyAllViewHolder.class, null},
                {new ListTitle("c"), TYPE_TITLE, ListTitleViewHolder.class, null},
                {new TrackInfo(1, app), TYPE_TRACK_DAY, TrackInfoViewHolder.class, null},
                {new PlaceHolderItem("none"), TYPE_PLACEHOLDER, PlaceholderViewHolder.class, null},
        };
        assertRows(rows);
        // A single card in its run hides its divider too.
        assertRows(new Object[][]{rows[0], {subscriber(1), TYPE_SUBSCRIBER, null, View.GONE}, rows[4],
                rows[5], {watcher(4), TYPE_WATCHER, null, View.GONE}, rows[8]});
    }

    private void assertRows(Object[][] rows) {
        // Layouts are inflated under the app theme rather than the bare application context.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        SettingsAdapter adapter = new SettingsAdapter(inflater);
        ArrayList<Object> items = new ArrayList<>();
        for (Object[] row : rows) {
            items.add(row[0]);
        }
        adapter.setItems(items);
        FrameLayout parent = new FrameLayout(app);
        for (int i = 0; i < rows.length; i++) {
            // The type is read first because onCreateViewHolder takes it; the divider is read only
            // after onBindViewHolder, since binding at position i decides its visibility.
            int type = adapter.getItemViewType(i);
            assertEquals("type of row " + i, rows[i][1], type);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, type);
            adapter.onBindViewHolder(holder, i);
            if (rows[i][2] != null) {
                assertEquals(rows[i][2], holder.getClass());
            }
            if (rows[i][3] != null) {
                // Only rows with a non-null divider column are looked up here, so only subscriber
                // and watcher layouts need an R.id.divider view.
                assertEquals("divider of row " + i, rows[i][3], holder.itemView.findViewById(R.id.divider).getVisibility());
            }
        }
    }

    private static Subscriber subscriber(int n) {
        Subscriber subscriber = new Subscriber();
        // Numbers are offset by n, so subscriber(2) gets 79002220002; watchers use a different
        // base, so no subscriber shares a number with a watcher.
        subscriber.setMsisdn(79002220000L + n);
        subscriber.setName("S" + n);
        return subscriber;
    }

    private static Watcher watcher(int n) {
        Watcher watcher = new Watcher();
        watcher.setMsisdn(79003330000L + n);
        return watcher;
    }
}
