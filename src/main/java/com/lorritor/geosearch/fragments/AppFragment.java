/*
 * Base fragment that carries out MVC.ViewOperations on behalf of screens. Message and yes/no
 * dialogs are created with their text and request code and targeted back at this fragment, so
 * their results arrive in its onActivityResult. A single progress dialog is tracked in one field,
 * which showLoadingDialog sets and closeLoadingDialog and onDetach clear. Navigation requests are
 * passed to the host activity when it is of the expected type, and a helper saves a JPEG of the
 * activity's content view.
 */
package com.lorritor.geosearch.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.dialogs.MessageDialog;
import com.lorritor.geosearch.dialogs.YesNoDialog;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.navigation.NavigationActivity;
import com.lorritor.geosearch.navigation.PlaceholderFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AppFragment extends PlaceholderFragment implements MVC.ViewOperations
{
	/**
	 * At most one progress dialog exists at a time, and null means none is held.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void showMessage(String text, int code)
	{
		// The dialog is only shown while the fragment is attached, since getActivity() is used
		// below.
		if (isAdded())
		{
			MessageDialog dialog = new MessageDialog();
			Bundle args = new Bundle();
			args.putString(MessageDialog.ARG_TEXT, text);
			args.putInt(MessageDialog.ARG_REQUEST_CODE, code);
			dialog.setArguments(args);
			// The target lets the dialog report back to this fragment with the same code.
			dialog.setTargetFragment(this, code);
			try
			{
				dialog.show(getActivity().getSupportFragmentManager(), "dialog");
			}
			catch (Exception e)
			{
				// If show throws, the exception is printed and the message is not shown.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showMessage(String text)
	{
		// Uses the default message request code.
		showMessage(text, RequestCodes.CODE_MESSAGE_DIALOG);
	}

	@Override
	public void showYesNoMessage(String text, int code)
	{
		YesNoDialog dialog = new YesNoDialog();
		Bundle args = new Bundle();
		args.putString(YesNoDialog.ARG_TEXT, text);
		args.putInt(YesNoDialog.ARG_REQUEST_CODE, code);
		dialog.setArguments(args);
		// Yes arrives in onActivityResult as RESULT_OK, and No or cancel as YesNoDialog.RESULT_NO,
		// both with this code.
		dialog.setTargetFragment(this, code);
		try
		{
			dialog.show(getActivity().getSupportFragmentManager(), "dialog");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void showLoadingDialog(String text)
	{
		try
		{
			// While a dialog is held, further calls do nothing, and the new text is not applied.
			if (mProgressDialog == null)
			{
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage(text);
				mProgressDialog.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Clearing the field after a failure lets the next call try again.
			mProgressDialog = null;
		}
	}

	@Override
	public void closeLoadingDialog()
	{
		try
		{
			if (mProgressDialog != null)
			{
				// A showing dialog is dismissed; the reference is cleared either way, so one
				// cancelled with back does not block the next.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mProgressDialog = null;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// A showing dialog is dismissed and the reference dropped on detach, so the next show
		// creates a dialog for the new activity.
		closeLoadingDialog();
	}

	@Override
	public void showLoadingDialog()
	{
		// The default text comes from the application's progress_message string.
		showLoadingDialog(GeoSearchApplication.getAppContext().getString(R.string.progress_message));
	}

	// region ------------------------------ MVC.ViewOperations ----------------------------------------

	/**
	 * Закрыть экран
	 */
	@Override
	public void close()
	{
		((NavigationActivity) getActivity()).closeLastFragment();
	}

	@Override
	public void showLockDialog()
	{
		ScreensHelper.startLockDialog(this);
	}

	/**
	 * Открываем экран входа
	 */
	@Override
	public void gotoLoginScreen()
	{
		Activity activity = getActivity();
		// Does nothing unless the host is a MainActivity.
		if (activity instanceof MainActivity)
		{
			MainActivity parentActivity = (MainActivity) activity;
			parentActivity.gotoLoginScreen();
		}
	}

	/**
	 * Открываем экран с информацией о блокировке сервис
	 */
	@Override
	public void gotoServiceBlockScreen()
	{
		Activity activity = getActivity();
		if (activity instanceof MainActivity)
		{
			MainActivity parentActivity = (MainActivity) activity;
			parentActivity.showServiceBlockScreen();
		}
	}
	// endregion

	protected String getActivityScreenshot()
	{
		ViewGroup contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
		// The drawing cache supplies the content view's bitmap, and the finally block turns it off
		// again.
		contentView.setDrawingCacheEnabled(true);

		File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The file name is fixed, so every call overwrites the previous screenshot. If the file
		// cannot be opened, null is returned instead of the path.
		File file = new File(sdcard, "screenshot.jpg");
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			// Written as JPEG at quality 80.
			contentView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			contentView.setDrawingCacheEnabled(false);
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}
}
