/*
 * Drives one RecyclerView settings list built from a mixed List<Object> of model objects.
 * getItemViewType maps each object's class to a view-type constant, onCreateViewHolder turns that
 * constant into the matching holder, and onBindViewHolder casts the object back and binds it. The
 * holders receive the listeners and the track-days count stored in this adapter. setItems must be
 * called to fill the list, because it also recomputes the single-subscriber and single-watcher
 * flags that control divider hiding.
 */
package com.lorritor.geosearch.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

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

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter {

    private static final String TAG = "SettingsAdapter ";

    /**
     * These constants are the only values getItemViewType returns, and each one has a case in both
     * switch statements.
     */
    public static final int TYPE_SUBSCRIBER = 0;
    public static final int TYPE_WATCHER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_NEW_SUBSCRIBER_BUTTON = 3;
    public static final int TYPE_DENY_ALL_BUTTON = 4;
    public static final int TYPE_TRACK_DAY = 5;
    public static final int TYPE_PLACEHOLDER = 6;

    /**
     * Holds mixed objects, and each position's class decides its row layout.
     */
    private List<Object> items = new ArrayList<>();

    private SubscriberInfoViewHolder.OnSubscriberRemoveClickListener onSubscriberRemoveClickListener;
    private WatcherInfoViewHolder.OnWatcherRemoveClickListener onWatcherRemoveClickListener;
    private AddSubscriberViewHolder.OnAddSubscriberClickListener onAddSubscriberClickListener;
    private DenyAllViewHolder.OnDenyAllClickListener onDenyAllClickListener;
    private TrackInfoViewHolder.OnTrackDaysSelectedListener onTrackDaysSelectedListener;

    /**
     * True only when setItems found exactly one Subscriber, and likewise one Watcher for the next
     * flag. A lone card then has its divider hidden.
     */
    private boolean isOnlySubscriber;
    private boolean isOnlyWatcher;

    /**
     * Passed unchanged to every TrackInfo row on bind, so a change shows only after those rows are
     * rebound.
     */
    private int currentTrackDaysCount;

    private LayoutInflater inflater;

    public SettingsAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the constants, which getItemViewType never
        // produces.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_SUBSCRIBER:
                viewHolder = new SubscriberInfoViewHolder(inflater, parent);
                break;

            case TYPE_WATCHER:
                viewHolder = new WatcherInfoViewHolder(inflater, parent);
                break;

            case TYPE_TITLE:
                viewHolder = new ListTitleViewHolder(inflater, parent);
                break;

            case TYPE_NEW_SUBSCRIBER_BUTTON:
                viewHolder = new AddSubscriberViewHolder(inflater, parent);
                break;

            case TYPE_DENY_ALL_BUTTON:
                viewHolder = new DenyAllViewHolder(inflater, parent);
                break;

            case TYPE_TRACK_DAY:
                viewHolder = new TrackInfoViewHolder(inflater, parent);
                break;

            case TYPE_PLACEHOLDER:
                viewHolder = new PlaceholderViewHolder(inflater, parent);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        // The type is recomputed from the object, so the casts below hold as long as the list has
        // not changed between create and bind.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case TYPE_SUBSCRIBER:
                Subscriber subscriber = (Subscriber) object;

                SubscriberInfoViewHolder subscriberInfoViewHolder =
                        ((SubscriberInfoViewHolder) holder);

                subscriberInfoViewHolder.
                        bind(subscriber, position, onSubscriberRemoveClickListener);

                // The bind logic never sets the divider visible again, so it only hides it.
                if (isOnlySubscriber) {
                    // скрываем разделитель всего блока
                    subscriberInfoViewHolder.setDividerVisible(false);
                }

                // The indexOf check keeps position - 1 from reaching -1 for an object at the head
                // of the list. For example, in [ListTitle, SubA, SubB], SubA follows a title, so
                // its divider is hidden, while SubB follows SubA and keeps the divider set by
                // bind.
                if ((items.indexOf(object) != 0)
                        && !(items.get(position - 1) instanceof Subscriber)) {
                    // cкрываем разделитель нижней карточки в блоке
                    subscriberInfoViewHolder.setDividerVisible(false);
                }
                break;

            case TYPE_WATCHER:
                Watcher watcher = (Watcher) object;

                WatcherInfoViewHolder watcherInfoViewHolder =
                        ((WatcherInfoViewHolder) holder);

                watcherInfoViewHolder.
                        bind(watcher, position, onWatcherRemoveClickListener);

                if (isOnlyWatcher) {
                    // скрываем разделитель всего блока
                    watcherInfoViewHolder.setDividerVisible(false);
                }

                // Same rule as for subscribers, applied to a run of Watcher rows.
                if ((items.indexOf(object) != 0) && !(items.get(position - 1) instanceof Watcher)) {
                    // cкрываем разделитель нижней карточки в блоке
                    watcherInfoViewHolder.setDividerVisible(false);
                }
                break;

            case TYPE_TITLE:
                ListTitle listTitle = (ListTitle) object;

                ListTitleViewHolder listTitleViewHolder = (ListTitleViewHolder) holder;
                listTitleViewHolder.bind(listTitle);
                break;

            case TYPE_NEW_SUBSCRIBER_BUTTON:
                AddSubscriberViewHolder addSubscriberViewHolder =
                        (AddSubscriberViewHolder) holder;
                addSubscriberViewHolder.bind(onAddSubscriberClickListener);
                break;

            case TYPE_DENY_ALL_BUTTON:
                DenyAllViewHolder denyAllViewHolder = (DenyAllViewHolder) holder;
                denyAllViewHolder.bind(onDenyAllClickListener);
                break;

            case TYPE_TRACK_DAY:
                TrackInfo trackInfo = (TrackInfo) object;

                TrackInfoViewHolder trackInfoViewHolder
                        = (TrackInfoViewHolder) holder;

                trackInfoViewHolder.bind
                        (currentTrackDaysCount, trackInfo, onTrackDaysSelectedListener);
                break;

            case TYPE_PLACEHOLDER:
                PlaceHolderItem placeHolderItem = (PlaceHolderItem) object;

                PlaceholderViewHolder placeholderViewHolder = (PlaceholderViewHolder) holder;
                placeholderViewHolder.bind(placeHolderItem.getText());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);

        // An object of any class not listed below is typed as a subscriber and is then cast to
        // Subscriber in onBindViewHolder.
        int type = TYPE_SUBSCRIBER;

        if (object instanceof Subscriber)
            type = TYPE_SUBSCRIBER;
        else if (object instanceof Watcher)
            type = TYPE_WATCHER;
        else if (object instanceof ListTitle)
            type = TYPE_TITLE;
        else if (object instanceof AddSubscriberInfo)
            type = TYPE_NEW_SUBSCRIBER_BUTTON;
        else if (object instanceof DenyAllInfo)
            type = TYPE_DENY_ALL_BUTTON;
        else if (object instanceof TrackInfo)
            type = TYPE_TRACK_DAY;
        else if (object instanceof PlaceHolderItem)
            type = TYPE_PLACEHOLDER;

        return type;
    }

    /**
     * Replaces the content in place, then counts Subscriber and Watcher entries for the divider
     * flags. For example, 1 subscriber and 3 watchers give isOnlySubscriber true and isOnlyWatcher
     * false. No notify call is made here, so a redraw has to be triggered by the caller, and
     * newItems must not be null.
     */
    public void setItems(ArrayList<Object> newItems) {
        if (items == null)
            items = new ArrayList<>();

        items.clear();

        int subscribersCount = 0;
        int watcherCount = 0;

        // Copies references into this adapter's own list, so later changes to newItems do not
        // reach it.
        items.addAll(newItems);

        for (Object item : newItems) {
            if (item instanceof Subscriber)
                subscribersCount += 1;

            if (item instanceof Watcher)
                watcherCount += 1;
        }

        isOnlySubscriber = subscribersCount == 1;
        isOnlyWatcher = watcherCount == 1;
    }

    public void setCurrentTrackDaysCount(int currentTrackDaysCount) {
        this.currentTrackDaysCount = currentTrackDaysCount;
    }

    /**
     * Each listener setter stores its callback for the next bind and returns this for chained
     * setup.
     */
    public SettingsAdapter onSubscriberRemoveClick(SubscriberInfoViewHolder
                                                           .OnSubscriberRemoveClickListener
                                                           onSubscriberRemoveClickListener) {
        this.onSubscriberRemoveClickListener = onSubscriberRemoveClickListener;
        return this;
    }

    public SettingsAdapter onWatcherClick(WatcherInfoViewHolder
                                                  .OnWatcherRemoveClickListener
                                                  onWatcherRemoveClickListener) {
        this.onWatcherRemoveClickListener = onWatcherRemoveClickListener;
        return this;
    }

    public SettingsAdapter onAddSubscriberClick(AddSubscriberViewHolder
                                                        .OnAddSubscriberClickListener
                                                        onAddSubscriberClickListener) {
        this.onAddSubscriberClickListener = onAddSubscriberClickListener;
        return this;
    }

    public SettingsAdapter onDenyAllClick(DenyAllViewHolder
                                                  .OnDenyAllClickListener
                                                  onDenyAllClickListener) {
        this.onDenyAllClickListener = onDenyAllClickListener;
        return this;
    }

    public SettingsAdapter onTrackDaysClick(TrackInfoViewHolder
                                                    .OnTrackDaysSelectedListener
                                                    onTrackDaysSelectedListener) {
        this.onTrackDaysSelectedListener = onTrackDaysSelectedListener;
        return this;
    }

    /**
     * Returns null when position is too large or the row holds something other than a Subscriber.
     * Only the upper bound is checked, so a negative position reaches items.get and throws.
     */
    public Subscriber getSubscriber(int position) {
        Subscriber subscriber = null;

        if (items != null && position < items.size()) {
            Object object = items.get(position);

            if (object instanceof Subscriber)
                subscriber = (Subscriber) object;
        }

        return subscriber;
    }

    /**
     * Same lookup as getSubscriber, but for Watcher rows.
     */
    public Watcher getWatcher(int position) {
        Watcher watcher = null;

        if (items != null && position < items.size()) {
            Object object = items.get(position);

            if (object instanceof Watcher)
                watcher = (Watcher) object;
        }

        return watcher;
    }
}
