/*
 * Shows one watcher's formatted phone with a remove button, reusing the item_subscriber_info
 * layout of SubscriberInfoViewHolder. In that layout bind hides the phone and name views and shows
 * the separate watcher phone view instead. The constructor finds the views, shows the divider and
 * tints the remove button. The adapter can call setDividerVisible after bind to toggle the
 * divider.
 */
package com.lorritor.geosearch.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.helpers.DrawableHelper;
import com.lorritor.geosearch.helpers.InputsHelper;
import com.lorritor.geosearch.helpers.WatchersHelper;
import com.lorritor.geosearch.models.Watcher;

public class WatcherInfoViewHolder extends RecyclerView.ViewHolder {
    private TextView phone;
    private TextView name;
    /**
     * After bind, only this view shows text in the row, while phone and name stay hidden.
     */
    public TextView mWatcherPhone;
    public ImageButton removeButton;
    private View divider;

    public WatcherInfoViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));

        phone = itemView.findViewById(R.id.phone);
        name = itemView.findViewById(R.id.name);
        removeButton = itemView.findViewById(R.id.remove_button);
        divider = itemView.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
        mWatcherPhone = itemView.findViewById(R.id.watcher_phone);
        DrawableHelper.setBackgroundDrawableColor(removeButton, R.color.main_icon_color);
    }

    public void bind(Watcher watcher, int position,
                     OnWatcherRemoveClickListener onWatcherRemoveClickListener) {
        phone.setVisibility(View.GONE);
        name.setVisibility(View.GONE);
        mWatcherPhone.setVisibility(View.VISIBLE);
        // The string from WatchersHelper.getFormattedPhone is reformatted by
        // InputsHelper.formatToPhoneFormat for display.
        mWatcherPhone.setText(InputsHelper.formatToPhoneFormat(WatchersHelper.getFormattedPhone(watcher)));
        // The click passes the watcher and the position given to this bind to the listener's
        // onSubscriberRemoveClicked.
        removeButton.setOnClickListener(v -> {
            onWatcherRemoveClickListener.onSubscriberRemoveClicked(watcher, position);
        });
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_subscriber_info, parent, false);
    }

    public void setDividerVisible(boolean isVisible) {
        if (isVisible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    public interface OnWatcherRemoveClickListener {
        void onSubscriberRemoveClicked(Watcher watcher, int position);
    }
}
