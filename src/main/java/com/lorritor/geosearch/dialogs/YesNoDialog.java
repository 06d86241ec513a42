/*
 * Shows a title-less dialog with HTML-formatted text from its arguments and Yes and No buttons.
 * Each outcome goes to one receiver. If a target fragment is set, it receives onActivityResult
 * with the target request code: RESULT_OK for Yes, and RESULT_NO for both No and cancel. Otherwise
 * the hosting activity receives it, if that activity implements YesNoListener, through a separate
 * callback for each outcome, using ARG_REQUEST_CODE from the arguments.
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
import android.widget.Button;
import android.widget.TextView;

import com.lorritor.geosearch.R;

/**
 * Диалог да нет
 */
public class YesNoDialog extends AppStyleDialog
{
	public static final String ARG_TEXT = "ArgText";
	public static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";
	/**
	 * Result code a target fragment receives for both No and cancel, so it cannot tell the two
	 * apart.
	 */
	public static final int RESULT_NO = 16;

	protected Button yesButton;
	protected Button noButton;

	/**
	 * Диалог с callback
	 */
	public interface YesNoListener
	{
		void onOkClicked(int requestCode);

		void onNoClicked(int requestCode);

		void onCancel(int requestCode);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Window features must be requested before the dialog's content is set, which happens
		// after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(getLayoutId(), container, false);
		((TextView) v.findViewById(R.id.text)).setText(Html.fromHtml(getArguments().getString(ARG_TEXT,"")));
		yesButton = (Button) v.findViewById((R.id.yes_button));
		yesButton.setOnClickListener((view) -> {
			Fragment target = getTargetFragment();
			if (target == null)
			{
				Activity activity = getActivity();
				if (activity instanceof YesNoListener)
					((YesNoListener) activity).onOkClicked(getArguments().getInt(ARG_REQUEST_CODE));
			}
			else
			{
				// The fragment path uses the code given to setTargetFragment, not
				// ARG_REQUEST_CODE, so a caller must supply both to cover both paths.
				target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
			}
			// Dismissing does not trigger onCancel, so a click is reported only once.
			dismiss();
		});
		noButton = (Button) v.findViewById(R.id.no_button);
		noButton.setOnClickListener((view) -> {
			Fragment target = getTargetFragment();
			if (target == null)
			{
				Activity activity = getActivity();
				if (activity instanceof YesNoListener)
					((YesNoListener) activity).onNoClicked(getArguments().getInt(ARG_REQUEST_CODE));
			}
			else
			{
				target.onActivityResult(getTargetRequestCode(), YesNoDialog.RESULT_NO, new Intent());
			}
			dismiss();
		});
		return v;
	}

	/**
	 * Runs on back press or an outside touch, not after the button handlers' dismiss.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		Fragment target = getTargetFragment();
		if (target == null)
		{
			Activity activity = getActivity();
			if (activity instanceof YesNoListener)
				((YesNoListener) activity).onCancel(getArguments().getInt(ARG_REQUEST_CODE));
		}
		else
		{
			target.onActivityResult(getTargetRequestCode(), YesNoDialog.RESULT_NO, new Intent());
		}
	}

	/**
	 * Subclasses may supply another layout, but it must contain the text, yes_button and no_button
	 * ids used above.
	 */
	protected int getLayoutId()
	{
		return R.layout.dialog_yes_no;
	}
}
