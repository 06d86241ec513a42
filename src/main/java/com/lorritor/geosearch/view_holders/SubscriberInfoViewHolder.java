/*
 * Shows one subscriber's formatted phone and name with a remove button, using the
 * item_subscriber_info layout that WatcherInfoViewHolder also inflates. The constructor finds all
 * the views, shows the divider and tints the remove button's background. bind fills the row and
 * wires the remove click to the listener with the subscriber and its position. The adapter can
 * call setDividerVisible after bind to hide or show the separator.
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
import com.lorritor.geosearch.helpers.SubscribersHelper;
import com.lorritor.geosearch.models.Subscriber;

public class SubscriberInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView phone;
    public TextView name;
    public ImageButton removeButton;
    private View divider;
    private View watcherView;

    public SubscriberInfoViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));

        phone = itemView.findViewById(R.id.phone);
        name = itemView.findViewById(R.id.name);
        removeButton = itemView.findViewById(R.id.remove_button);
        divider = itemView.findViewById(R.id.divider);
        // The divider starts out visible, and only setDividerVisible hides it.
        divider.setVisibility(View.VISIBLE);
        watcherView = itemView.findViewById(R.id.watcher_phone);
        DrawableHelper.setBackgroundDrawableColor(removeButton, R.color.main_icon_color);
    }

    public void bind(Subscriber subscriber, int position,
                     OnSubscriberRemoveClickListener onSubscriberRemoveClickListener) {
        // The string from SubscribersHelper.getFormattedPhone is passed through
        // InputsHelper.formatToPhoneFormat before it is shown.
        phone.setText(InputsHelper.formatToPhoneFormat(SubscribersHelper.getFormattedPhone(subscriber)));
        phone.setVisibility(View.VISIBLE);
        name.setText(SubscribersHelper.getFormattedName(subscriber));
        name.setVisibility(View.VISIBLE);
        // The click reports the position passed to this bind, not one read when the click happens.
        removeButton.setOnClickListener(v -> {
            onSubscriberRemoveClickListener.onSubscriberRemoveClicked(subscriber, position);
        });
        // The shared layout also holds a watcher phone view, which this holder keeps hidden while
        // it shows phone and name.
        watcherView.setVisibility(View.GONE);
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

    public interface OnSubscriberRemoveClickListener {
        void onSubscriberRemoveClicked(Subscriber subscriber, int position);
    }
}
