/*
 * Offers to connect to the service, showing a description and two buttons. Cancel records the
 * EVENT_WORK_WITHOUT_REGISTER_TAPPED analytics event and closes the dialog. Ok sends RESULT_OK
 * with the target request code to the target fragment, which must be set. The description is the
 * one GeoSearchApplication saved to shared preferences if it is longer than one character;
 * otherwise two built-in strings are shown, joined by a line break.
 */
package com.lorritor.geosearch.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.analytics.AnalyticsManager;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;

public class ServiceConnectionDialog extends AppStyleDialog
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_service_connect, container, false);
        view.findViewById(R.id.cancel_button).setOnClickListener(
                (View v) -> {
                    // Cancel only dismisses, so the target fragment gets no result on this path.
                    AnalyticsManager.instance().reportEvent(AnalyticsManager.EVENT_WORK_WITHOUT_REGISTER_TAPPED);
                    dismiss();
                });

        view.findViewById(R.id.ok_button).setOnClickListener((View v) ->
        {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        });

        TextView tv = (TextView)view.findViewById(R.id.text_descr);
        // A stored text needs at least 2 characters; an empty or one-character value falls back to
        // the built-in strings.
        if (tv != null && SharedPreferencesHelper.getServiceDescription() != null && SharedPreferencesHelper.getServiceDescription().length() > 1)
            tv.setText(SharedPreferencesHelper.getServiceDescription());
        else if(tv != null)
            tv.setText(GeoSearchApplication.getS(R.string.service_descr_short) + "\r\n" + GeoSearchApplication.getS(R.string.service_descr_2));

        return view;
    }
}
