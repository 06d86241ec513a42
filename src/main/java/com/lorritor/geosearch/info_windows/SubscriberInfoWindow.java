/*
 * Popup for a map marker showing the one subscriber given at construction, using the
 * subscriber_info_window layout. Each time it opens it fills the name, phone and last-update time
 * from that subscriber and hides any view whose value is missing. It also hooks the refresh button
 * to the abstract refresh method, which a subclass supplies.
 */
package com.lorritor.geosearch.info_windows;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.helpers.InputsHelper;
import com.lorritor.geosearch.helpers.SubscribersHelper;
import com.lorritor.geosearch.models.Subscriber;

import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

public abstract class SubscriberInfoWindow extends MarkerInfoWindow {
    private Subscriber subscriber;

    public SubscriberInfoWindow(MapView mapView, Subscriber subscriber) {
        super(R.layout.subscriber_info_window, mapView);
        this.subscriber = subscriber;
    }

    @Override
    public void onOpen(Object o) {
        TextView name = (TextView) mView.findViewById(R.id.name);
        TextView phone = (TextView) mView.findViewById(R.id.phone);
        TextView time = (TextView) mView.findViewById(R.id.time);
        Button refreshButton = (Button) mView.findViewById(R.id.refresh_button);

        if (subscriber.getName() == null) {
            name.setVisibility(View.GONE);
        } else {
            name.setText(SubscribersHelper.getFormattedName(subscriber));
        }

        // A msisdn of 0 counts as no phone, so the phone row is hidden instead of showing a
        // formatted zero.
        if (subscriber.getMsisdn() == 0) {
            phone.setVisibility(View.GONE);
        } else {
            phone.setText(InputsHelper.formatToPhoneFormat(SubscribersHelper.getFormattedPhone(subscriber)));
        }

        if (subscriber.getTimestamp() == null) {
            time.setVisibility(View.GONE);
        } else {
            time.setText(SubscribersHelper.getLastUpdatePeriod(mMapView.getContext(), subscriber));
        }

        // Each open sets a new listener that replaces the previous one, so a click calls refresh
        // once with the stored subscriber.
        refreshButton.setOnClickListener(v -> refresh(subscriber));
    }

    public abstract void refresh(Subscriber subscriber);
}
