/*
 * Shows a deny-all button row whose clicks are forwarded to an OnDenyAllClickListener. The
 * constructor inflates item_deny_all and looks up the button, and bind attaches the handler.
 */
package com.lorritor.geosearch.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorritor.geosearch.R;

public class DenyAllViewHolder extends RecyclerView.ViewHolder {
    public Button denyAllButton;

    public DenyAllViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));

        denyAllButton = itemView.findViewById(R.id.deny_all_button);
    }

    public void bind(OnDenyAllClickListener onDenyAllClickListener) {
        // Each bind replaces the click handler, so the button calls only the most recent listener;
        // until bind runs, this holder sets no handler.
        denyAllButton.setOnClickListener(v -> {
            onDenyAllClickListener.onDenyAllClick();
        });
    }

    public interface OnDenyAllClickListener {
        void onDenyAllClick();
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_deny_all, parent, false);
    }
}
