/*
 * Renders a list title row: the constructor inflates item_list_title and finds its text view, and
 * bind copies the ListTitle's text into it.
 */
package com.lorritor.geosearch.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.models.ListTitle;

public class ListTitleViewHolder extends RecyclerView.ViewHolder {
    public TextView text;

    public ListTitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));

        text = itemView.findViewById(R.id.text);
    }

    public void bind(ListTitle listTitle) {
        // The text is set on every bind, so a recycled row never keeps the previous title.
        text.setText(listTitle.getText());
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_list_title, parent, false);
    }
}
