/*
 * Starts the app's activities and dialogs from an activity or a fragment. Screens that return a
 * result are started with a code from RequestCodes. A dialog shown from a fragment gets that
 * fragment as its target with the matching code, so the result comes back to the caller's
 * callback. Every dialog is shown under the same "dialog" tag in the host activity's support
 * fragment manager.
 */
package com.lorritor.geosearch.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.activities.DemonstrationActivity;
import com.lorritor.geosearch.activities.LoginActivity;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.activities.NewSubscriberActivity;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.dialogs.DisconnectDialog;
import com.lorritor.geosearch.dialogs.LockDescriptionDialog;
import com.lorritor.geosearch.dialogs.RegisteredQuestionDialog;
import com.lorritor.geosearch.dialogs.ServiceConnectionDialog;

/**
 * helper class for screens switching
 */

public class ScreensHelper {

    /**
     * Fixed address of the external payments page that openPaymentsScreen opens in a browser.
     */
    public static final String PAYMENTS_URL = "http://payments.tele2.ru/";

    public static void startMainActivity(AppCompatActivity context){
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void startMainActivity(AppCompatActivity context, String phone){
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The phone travels as an intent extra under MainActivity's key, so MainActivity can run a
        // service check on that number.
        mainIntent.putExtra(MainActivity.ARG_PHONE_FOR_SERVICE_CHECK, phone);
        context.startActivity(mainIntent);
    }

    public static void startLoginActivity(AppCompatActivity context){
        Intent mainIntent = new Intent(context, LoginActivity.class);
        // Started for a result with CODE_LOGIN, so the calling activity receives the login
        // outcome.
        context.startActivityForResult(mainIntent, RequestCodes.CODE_LOGIN);
    }

    public static void startLoginActivityWithOverlay(Fragment fragment, String screenShotPath){
        Context context = fragment.getContext();

        Intent loginIntent = LoginActivity.getActivityWithOverlay(context, screenShotPath);
        // Started from the fragment, so the login result comes back to that fragment's
        // onActivityResult rather than only to the activity.
        fragment.startActivityForResult(loginIntent, RequestCodes.CODE_LOGIN);
    }


    public static void startServiceConnectDialog(Fragment parentFragment){
        ServiceConnectionDialog dialog = new ServiceConnectionDialog();
        dialog.setTargetFragment(parentFragment, RequestCodes.CODE_CONNECT_SERVICE);
        // The host fragment must be attached, because its activity supplies the fragment manager.
        dialog.show(parentFragment.getActivity().getSupportFragmentManager(), "dialog");
    }


    public static void startLockDialog(Fragment parentFragment){
        LockDescriptionDialog lockDialog = new LockDescriptionDialog();
        lockDialog.setTargetFragment(parentFragment, RequestCodes.CODE_LOCK_DIALOG);
        lockDialog.show(parentFragment.getActivity().getSupportFragmentManager(), "dialog");
    }

    public static void startLockDialog(AppCompatActivity activity){
        LockDescriptionDialog lockDialog = new LockDescriptionDialog();
        // This variant sets no target fragment or request code, so it passes no result back to a
        // fragment.
        lockDialog.show(activity.getSupportFragmentManager(), "dialog");
    }


    public static void startNewSubscriberActivity(Fragment parentFragment){
        Intent mainIntent = new Intent(parentFragment.getActivity(), NewSubscriberActivity.class);
        parentFragment.startActivityForResult(mainIntent, RequestCodes.CODE_NEW_SUBSCRIBER);
    }

    public static void startServiceDisconnectDialog(Fragment fragment){

        DisconnectDialog disconnectDialog = new DisconnectDialog();
        Bundle data = new Bundle();
        data.putString(DisconnectDialog.ARG_TEXT, GeoSearchApplication.getAppContext().
                getString(R.string.disconnect_warning));
        // The same code is given both as a dialog argument and as the target request code.
        data.putInt(DisconnectDialog.ARG_REQUEST_CODE, RequestCodes.CODE_DISCONNECT_SERVICE);
        disconnectDialog.setArguments(data);

        disconnectDialog.setTargetFragment(fragment, RequestCodes.CODE_DISCONNECT_SERVICE);
        disconnectDialog.show(fragment.getActivity().getSupportFragmentManager(), "dialog");
    }


    public static void startContactPicker(Fragment parentFragment){

        Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Intent.setType clears the data URI set by the constructor, so the picker is chosen by
        // the phone MIME type. It then returns a phone data row, which
        // ContactsHelper.getPhoneFromActivityResult reads.
        pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE); //Show user only contacts w/ phone numbers
        parentFragment.startActivityForResult(pickContact, RequestCodes.CODE_CONTACTS);

    }

    public static void startContactPicker(Activity activity){

        Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE); //Show user only contacts w/ phone numbers
        activity.startActivityForResult(pickContact, RequestCodes.CODE_CONTACTS);

    }

    public static void startDemonstrationActivity(Context context){
        Intent mainIntent = new Intent(context, DemonstrationActivity.class);
        context.startActivity(mainIntent);
    }

    public static void showRegisteredQuestion(Fragment fragment){
        RegisteredQuestionDialog dialog = new RegisteredQuestionDialog();

        // The fragment variant reports through its target fragment, while the activity variant
        // below passes the request code inside the dialog arguments instead.
        dialog.setTargetFragment(fragment, RequestCodes.CODE_REGISTERED_QUESTION);
        dialog.show(fragment.getActivity().getSupportFragmentManager(), "dialog");
    }

    public static void showRegisteredQuestion(AppCompatActivity activity){

        RegisteredQuestionDialog dialog = new RegisteredQuestionDialog();

        Bundle args = new Bundle();
        args.putInt(RegisteredQuestionDialog.ARG_REQUEST_CODE, RequestCodes.CODE_REGISTERED_QUESTION);
        dialog.setArguments(args);

        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    public static void openPaymentsScreen(Context context){
        // Opens the page with ACTION_VIEW; startActivity throws ActivityNotFoundException if
        // nothing on the device can handle the intent.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAYMENTS_URL));
        context.startActivity(browserIntent);
    }



}
