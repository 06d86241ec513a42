/*
 * Asks how to connect to the service and returns the choice as an Intent extra, RESPONSE_REGISTER
 * or RESPONSE_LOGIN, under RESULT_TAG. close delivers it with RESULT_OK to the target fragment if
 * one is set, otherwise to a host activity implementing ResultListener, and then dismisses.
 * Receivers use the static getRequestCode to read the request code from the arguments and
 * getResponseCode to read the choice from the Intent.
 */
package com.lorritor.geosearch.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorritor.geosearch.R;

public class RegisteredQuestionDialog extends AppStyleDialog {

    private static final String TAG = "RegisteredQuestionDialog ";
    /**
     * Kept private, so receivers read the choice through getResponseCode rather than by the key.
     */
    private static final String RESULT_TAG = "RESULT_TAG";
    public static final int RESPONSE_REGISTER = 100;
    public static final int RESPONSE_LOGIN = 101;

    public static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.dialog_service_connect_variants, container, false);

        v.findViewById(R.id.cancel).setOnClickListener((View clickedView) -> {
            dismiss();
        });

        v.findViewById(R.id.register_and_enter).setOnClickListener((View clickedView) -> {
            Intent i = new Intent();
            i.putExtra(RESULT_TAG, RESPONSE_REGISTER);
            close(i);
        });

        v.findViewById(R.id.enter_with_password).setOnClickListener((View clickedView) -> {
            Intent i = new Intent();
            i.putExtra(RESULT_TAG, RESPONSE_LOGIN);
            close(i);
        });

        // Replaces the cancel listener set above, since a view keeps only one click listener:
        // tapping cancel finishes the host activity.
        v.findViewById(R.id.cancel).setOnClickListener((View clickedView) -> {
            getActivity().finish();
        });

        return v;
    }

    public void close(Intent i) {
        Fragment fragment = getTargetFragment();
        if(fragment != null) {
            // The fragment path uses getTargetRequestCode while the activity path reads
            // ARG_REQUEST_CODE, so the two receivers can get different codes from the same dialog.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        } else {
            Activity activity = getActivity();
            if(activity instanceof ResultListener) {
                ((ResultListener)activity).onResult(getRequestCode(getArguments()), Activity.RESULT_OK, i);
            }
        }
        dismiss();
    }

    public static int getRequestCode(Bundle args) {
        // Returns -1 for a null Bundle or one without the key, for example when no arguments were
        // set.
        return args != null ? args.getInt(ARG_REQUEST_CODE, -1) : -1;
    }

    public static int getResponseCode(Intent i) {
        // Returns -1 for a null Intent or one without the extra, which keeps it distinct from 100
        // and 101.
        return i != null ? i.getIntExtra(RESULT_TAG, -1) : -1;
    }

    public interface ResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

}
