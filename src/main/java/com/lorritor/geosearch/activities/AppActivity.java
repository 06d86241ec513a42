/*
 * Base activity that carries out the view operations for screens: it shows message and yes/no
 * dialogs, keeps one loading dialog, and moves to the login, lock or main screen. Both dialog
 * kinds are fragments that get their text and request code through an argument bundle. The loading
 * dialog lives in pd, so each showLoadingDialog must be matched by closeLoadingDialog before a new
 * one can appear.
 */
package com.lorritor.geosearch.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.dialogs.MessageDialog;
import com.lorritor.geosearch.dialogs.YesNoDialog;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.mvc.MVC;

public class AppActivity extends AppCompatActivity implements MVC.ViewOperations {

    /**
     * The one loading dialog; it is non-null from a successful show until closeLoadingDialog or a
     * failure resets it.
     */
    private ProgressDialog pd;

    // Показать сообщение
    @Override
    public void showMessage(String strText, int nRequestCode) {
        // The text and request code travel in the fragment's argument bundle under MessageDialog's
        // own keys, not through setters.
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString(MessageDialog.ARG_TEXT, strText);
        args.putInt(MessageDialog.ARG_REQUEST_CODE, nRequestCode);
        dialog.setArguments(args);
        // Any exception from show is printed and the message is dropped, so the activity does not
        // crash.
        try {
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception ex) {ex.printStackTrace();}
    }

    @Override
    public void showMessage(String strText) {
        // Without a request code, the default RequestCodes.CODE_MESSAGE_DIALOG is used.
        showMessage(strText, RequestCodes.CODE_MESSAGE_DIALOG);
    }

    @Override
    public void showYesNoMessage(String strText, int nRequestCode) {
        YesNoDialog dialog = new YesNoDialog();
        Bundle args = new Bundle();
        args.putString(YesNoDialog.ARG_TEXT, strText);
        args.putInt(YesNoDialog.ARG_REQUEST_CODE, nRequestCode);
        dialog.setArguments(args);
        try {
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Does nothing at this level; a subclass may override it.
     */
    @Override
    public void sendMessage(int code, String strData, Object data) {}

    // Показать диалог загрузки
    @Override
    public void showLoadingDialog(String strText) {
        // If creating or showing fails, pd is reset to null so a later call can try again.
        try {
            // While a dialog is held, a second call is ignored and its text is not shown.
            if(pd == null) {
                pd = new ProgressDialog(this);
                pd.setMessage(strText);
                pd.show();
            }
        } catch (Exception ex) {ex.printStackTrace(); pd = null;}
    }

    @Override
    public void showLoadingDialog() {
        // The default text comes from the app context's progress_message string.
        showLoadingDialog(GeoSearchApplication.getAppContext().
                getString(R.string.progress_message));
    }

    // Скрыть диалог загрузки
    @Override
    public void closeLoadingDialog() {
        try {
            // The dialog is dismissed if it is still showing, and released either way, so one
            // cancelled with back does not block the next.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                pd = null;
            }
        } catch (Exception ex) {ex.printStackTrace(); pd = null;}
    }

    // Показать диалог блокировки
    @Override
    public void showLockDialog() {
        ScreensHelper.startLockDialog(AppActivity.this);
    }

    // Завершить активность
    @Override
    public void close() {
        finish();
    }

    // Перейти на экран авторизации
    @Override
    public void gotoLoginScreen() {
        ScreensHelper.startLoginActivity(AppActivity.this);
    }

    @Override
    public void gotoServiceBlockScreen() {
        Intent intent = new Intent(this, MainActivity.class);

        // This brings an existing MainActivity forward instead of stacking a new copy. The user
        // phone is passed under ARG_LOCK_DIALOG, and this screen then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(MainActivity.ARG_LOCK_DIALOG, SharedPreferencesHelper.getUserPhone());

        startActivity(intent);
        finish();
    }
}
