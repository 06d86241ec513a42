/*
 * Shows one track-duration option as text with a radio button. bind checks the button when the
 * option's count equals the currently chosen day count. Both the radio button and the whole row
 * report the option to an OnTrackDaysSelectedListener.
 */
package com.lorritor.geosearch.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.models.TrackInfo;

public class TrackInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView text;
    public RadioButton radioButton;

    public TrackInfoViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));

        text = itemView.findViewById(R.id.text);
        radioButton = itemView.findViewById(R.id.radio);
    }

    public void bind(int currentDaysCount, TrackInfo trackInfo,
                     OnTrackDaysSelectedListener onTrackDaysSelectedListener) {
        text.setText(trackInfo.getText());
        // For example, with currentDaysCount 7 only the option whose getCount() is 7 is checked;
        // every other row is unchecked, which also clears state left on recycled rows.
        radioButton.setChecked(currentDaysCount == trackInfo.getCount());
        radioButton.setOnClickListener(v -> {
            onTrackDaysSelectedListener.onTrackDaysSelected(trackInfo);
        });
        // Routing row clicks through performClick checks the radio button and runs its click
        // listener, so both paths behave the same.
        itemView.setOnClickListener(v -> radioButton.performClick());
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_track_info, parent, false);
    }

    public interface OnTrackDaysSelectedListener {
        void onTrackDaysSelected(TrackInfo trackInfo);
    }
}
