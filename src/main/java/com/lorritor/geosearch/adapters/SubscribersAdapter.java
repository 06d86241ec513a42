/*
 * Lists subscribers in a RecyclerView with one holder type and marks at most one of them as
 * selected. Each row gets a color picked cyclically from a string-array resource that is parsed in
 * the constructor, and setChecked redraws the previous and new selection. The list passed to the
 * constructor is kept as is, and setItems clears and refills that same list.
 */
package com.lorritor.geosearch.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.view_holders.SubscriberViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubscribersAdapter extends RecyclerView.Adapter {

    public static final int NO_SELECTED = -1;

    private static final String TAG = "SubscribersAdapter ";

    private List<Object> items;

    private int selectedPosition = NO_SELECTED;

    private SubscriberViewHolder.OnSubscriberClickListener onSubscriberClickListener;

    private LayoutInflater inflater;

    private List<Integer> colorList;

    public SubscribersAdapter(SubscriberViewHolder.OnSubscriberClickListener
                                      onSubscriberClickListener, LayoutInflater inflater,
                              List<Object> items) {
        this.onSubscriberClickListener = onSubscriberClickListener;
        this.inflater = inflater;

        if (items == null)
            this.items = new ArrayList<>();
        else
            this.items = items;

        colorList = new ArrayList<>();

        // The colors come from the application context, so they do not depend on the inflater's
        // context.
        Context context = GeoSearchApplication.getAppContext();

        String[] colors = context.getResources().getStringArray(R.array.colors_promo);

        for (String s : colors) {
            // Long.decode accepts prefixed hex such as "0xFF112233" and yields 4279312947.
            // intValue then keeps the low 32 bits, giving a negative ARGB int that would overflow
            // Integer.decode.
            colorList.add(Long.decode(s).intValue());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubscriberViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int color;

        // Colors cycle by position. With 5 colors, position 7 uses index 7 % 5 = 2. An empty color
        // array makes the modulo divide by zero.
        if (position < colorList.size())
            color = position;
        else
            color = position % colorList.size();

        SubscriberViewHolder subscriberViewHolder = (SubscriberViewHolder) holder;
        // Every item is cast to Subscriber, so the list must hold only Subscriber objects.
        subscriberViewHolder.bind
                ((Subscriber) items.get(position), position,
                        selectedPosition, onSubscriberClickListener, colorList.get(color));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both the old and the new row are refreshed so that only one of them shows as checked, and
     * the old one is skipped when nothing was selected.
     */
    public void setChecked(int position) {
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;

        if (oldSelectedPosition != NO_SELECTED)
            notifyItemChanged(oldSelectedPosition);

        notifyItemChanged(selectedPosition);
    }

    /**
     * Only resets the index without notifying, so the previously checked row looks checked until
     * it is rebound.
     */
    public void removeSelection() {
        selectedPosition = NO_SELECTED;
    }

    /**
     * Clears and refills the list held by this adapter, which may be the caller's own list from
     * the constructor, and does not notify the RecyclerView.
     */
    public void setItems(List subscribers) {
        if (this.items == null)
            this.items = new ArrayList<>();

        this.items.clear();
        this.items.addAll(subscribers);
    }
}
