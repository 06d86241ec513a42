/*
 * Shows a single button row and passes its clicks to an OnAddSubscriberClickListener supplied by
 * the adapter. The constructor inflates the row through createView and finds the button, then bind
 * sets the click handler, so clicks reach the listener only after bind has run.
 */
package com.lorritor.geosearch.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorritor.geosearch.R;

public class AddSubscriberViewHolder extends RecyclerView.ViewHolder {
    private Button button;

    public AddSubscriberViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));

        button = itemView.findViewById(R.id.add_subscriber_button);
    }

    public void bind(OnAddSubscriberClickListener onAddSubscriberClickListener) {
        // The handler is replaced on every bind, so a recycled holder calls only the listener it
        // was given last.
        button.setOnClickListener(v -> onAddSubscriberClickListener.onAddSubscriberClick());
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_add_subscriber, parent, false);
    }

    public interface OnAddSubscriberClickListener {
        void onAddSubscriberClick();
    }
}
