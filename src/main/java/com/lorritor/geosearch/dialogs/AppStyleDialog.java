package com.lorritor.geosearch.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * Base of every dialog of the app.
 */
public class AppStyleDialog extends DialogFragment {
}
