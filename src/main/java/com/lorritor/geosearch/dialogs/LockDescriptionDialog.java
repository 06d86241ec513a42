/*
 * Shows a title-less dialog with an HTML-formatted lock description and reports the user's choice
 * to the fragment that opened it. The more button sends RESULT_MORE, the ok button sends
 * RESULT_OK, and cancelling sends RESULT_CANCELED. Each result goes through the target fragment's
 * onActivityResult with the target request code and an empty Intent. The caller must set a target
 * fragment before showing the dialog, because every path calls it without a null check.
 */
package com.lorritor.geosearch.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorritor.geosearch.R;

public class LockDescriptionDialog extends AppStyleDialog
{
    /**
     * Differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so the target can tell the
     * three outcomes apart.
     */
    public static final int RESULT_MORE = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // requestFeature only works before the window content is set, which DialogFragment does
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_lock_description, container, false);
        TextView lockDescription = (TextView) view.findViewById(R.id.lock_description);
        lockDescription.setText( Html.fromHtml(getString(R.string.lock_description)));

        view.findViewById(R.id.more_button).setOnClickListener((View v) ->
        {
            // The result is delivered before dismiss, while the dialog is still attached to its
            // target.
            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_MORE, new Intent());
            dismiss();
        });

        view.findViewById(R.id.ok_button).setOnClickListener((View v) ->
        {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        });

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null)
        {
            // Routes back-press and outside-touch cancels to this fragment, and the onCancel
            // override below turns them into RESULT_CANCELED.
            dialog.setOnCancelListener(this);
        }

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Only cancellation reaches here; the buttons call dismiss, which does not cancel, so each
        // close gives the target exactly one result.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, new Intent());
    }

}
