/*
 * Renders a subscriber item as a tinted image with the subscriber's formatted name, styled as
 * selected or unselected. bind compares the row's position with the adapter's selected position to
 * choose the styling. It applies the caller's tint to the image drawable and sets a row click
 * handler that reports the subscriber and position. The constructor finds the image, text and
 * filter views that bind relies on.
 */
package com.lorritor.geosearch.view_holders;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.SubscribersHelper;
import com.lorritor.geosearch.models.Subscriber;

public class SubscriberViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    private TextView text;
    private ImageView mFilterImageView;

    public SubscriberViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));

        image = itemView.findViewById(R.id.image);
        text = itemView.findViewById(R.id.text);
        mFilterImageView = itemView.findViewById(R.id.filter);
    }

    public void bind(Subscriber subscriber, int position, int selectedPosition,
                     OnSubscriberClickListener onSubscriberClickListener, int tintColor) {
        text.setText(SubscribersHelper.getFormattedName(subscriber));
        // SRC_ATOP paints tintColor only over the drawable's existing pixels, so the image keeps
        // its shape.
        image.getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

        // For example, position 2 with selectedPosition 2 hides the filter overlay and uses
        // text_primary, while any other position shows the overlay and uses unchosen_text_color.
        if (position == selectedPosition) {
            mFilterImageView.setVisibility(View.GONE);
            text.setTextColor(GeoSearchApplication.getC(R.color.text_primary));
        } else {
            mFilterImageView.setVisibility(View.VISIBLE);
            text.setTextColor(GeoSearchApplication.getC(R.color.unchosen_text_color));
        }

        itemView.setOnClickListener(v -> {
            // A null listener is allowed, and clicks are then ignored.
            if (onSubscriberClickListener != null) {
                onSubscriberClickListener.onSubscriberClick(subscriber, position);
            }
        });
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_subscriber, parent, false);
    }

    public interface OnSubscriberClickListener {
        void onSubscriberClick(Subscriber subscriber, int position);
    }
}
