/*
 * Displays an HTML message passed in the arguments and reports whether it was confirmed or
 * cancelled. The caller supplies ARG_TEXT and ARG_REQUEST_CODE. Both ok and cancel notify the
 * target fragment through onActivityResult when one is set, and otherwise fall back to the host
 * activity if it implements OnOkListener. The request code is read from the arguments, not from
 * the target request code, so both kinds of receiver get the same value.
 */
package com.lorritor.geosearch.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorritor.geosearch.R;

public class MessageDialog extends AppStyleDialog
{
    public static final String ARG_TEXT = "ARG_TEXT";
    public static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_message, container, false);

        TextView text = (TextView) view.findViewById(R.id.text);
        // A missing ARG_TEXT shows an empty message, but the arguments Bundle itself must be
        // present or this line throws.
        text.setText(Html.fromHtml(getArguments().getString(ARG_TEXT, "")));

        view.findViewById(R.id.ok_button).setOnClickListener((View v) ->
        {
            Fragment fragment = getTargetFragment();
            if(fragment != null)
            {
                // With neither a target fragment nor an OnOkListener activity, the click only
                // dismisses the dialog.
                getTargetFragment().onActivityResult(getArguments().getInt(ARG_REQUEST_CODE), Activity.RESULT_OK, new Intent());
            } else {
                Activity activity = getActivity();
                if(activity instanceof OnOkListener) {
                    ((OnOkListener)activity).onOkClicked(getArguments().getInt(ARG_REQUEST_CODE));
                }
            }
            // dismiss does not trigger onCancel, so the ok path produces a single callback.
            dismiss();
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        Fragment fragment = getTargetFragment();
        if(fragment != null)
        {
            // The request code is 0 when ARG_REQUEST_CODE was not supplied, since getInt defaults
            // to 0.
            getTargetFragment().onActivityResult(getArguments().getInt(ARG_REQUEST_CODE), Activity.RESULT_CANCELED, new Intent());
        } else {
            Activity activity = getActivity();
            if(activity instanceof OnOkListener) {
                ((OnOkListener)activity).onCancel(getArguments().getInt(ARG_REQUEST_CODE));
            }
        }
    }

    /**
     * Fallback receiver for a dialog shown without a target fragment; onCancel gets the same
     * request code as onOkClicked.
     */
    public interface OnOkListener {
        void onOkClicked(int requestCode);
        void onCancel(int requestCode);
    }

}
