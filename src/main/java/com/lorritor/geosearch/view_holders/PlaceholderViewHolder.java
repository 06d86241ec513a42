/*
 * Displays one line of placeholder text in a row inflated from item_place_holder; bind fills the
 * text view that the constructor found.
 */
package com.lorritor.geosearch.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritor.geosearch.R;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextView;

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_place_holder, parent, false);
    }

    public PlaceholderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));

        mTextView = itemView.findViewById(R.id.text);
    }

    public void bind(String text) {
        // A null text is shown as an empty string, so a recycled row is cleared instead of keeping
        // its earlier text.
        if (text != null) {
            mTextView.setText(text);
        } else {
            mTextView.setText("");
        }
    }
}
