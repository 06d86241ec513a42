/*
 * Shows the user's profile screen, with the phone number, the service status and buttons to
 * connect, disconnect, sign up and log out, under a ProfileController. The controller is created
 * in onCreate. Once the views are found and their clicks wired up, onTakeView gives the controller
 * this view, and it then calls the show and set methods to fill in the screen. Choices made in
 * dialogs and other screens come back through onActivityResult and are passed on to the
 * controller, and onDetach ends the link with onLossView.
 */
package com.lorritor.geosearch.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.InputsHelper;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.ServiceHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.mvc.controller_interfaces.ProfileControllerOperations;
import com.lorritor.geosearch.mvc.controllers.ProfileController;
import com.lorritor.geosearch.mvc.view_interfaces.ProfileViewOperations;

public class ProfileFragment extends AppFragment implements ProfileViewOperations {

    private static final String TAG = "ProfileFragment ";

    private ProfileControllerOperations<ProfileViewOperations> controller;

    private TextView phoneTextView;
    private TextView serviceStatusTextView;
    private Button connectServiceButton;
    private Button disconnectServiceButton;
    private Button exitButton;
    private Button mSubmitButton;

    private View scrollView;
    private View progress;
    private View buttons;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, not when the view is built, so the controller is created once for the
        // fragment instance.
        controller = new ProfileController<>();
    }

    @Override
    public void onCreateViewCustom(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View rootView) {
        phoneTextView = (TextView) rootView.findViewById(R.id.phone);
        serviceStatusTextView = (TextView) rootView.findViewById(R.id.service_status);
        connectServiceButton = (Button) rootView.findViewById(R.id.connect_service_button);
        disconnectServiceButton = (Button) rootView
                .findViewById(R.id.disconnect_service_button);
        // Wraps the button's own label in u tags, so it shows as underlined text.
        disconnectServiceButton
                .setText(Html.fromHtml("<u>" + disconnectServiceButton.getText() + "</u>"));
        exitButton = (Button) rootView.findViewById(R.id.exit_button);

        connectServiceButton.setOnClickListener(v -> {
            controller.onServiceConnectClicked();
        });
        disconnectServiceButton.setOnClickListener(v -> {
            // The confirmation result comes back to onActivityResult.
            ScreensHelper.startServiceDisconnectDialog(this);
        });
        exitButton.setOnClickListener(v -> {
            // The yes/no reply comes back through onActivityResult with CODE_LOGOUT_QUESTION.
            showYesNoMessage(getString(R.string.logout_question), RequestCodes.CODE_LOGOUT_QUESTION);
        });
        scrollView = rootView.findViewById(R.id.scrollView);
        progress = rootView.findViewById(R.id.progress);
        buttons = rootView.findViewById(R.id.buttons);
        mSubmitButton = (Button) rootView.findViewById(R.id.signup_service);
        mSubmitButton.setOnClickListener(v -> {
            controller.onSubmitClicked();
        });
        // The second argument is true when the fragment is being rebuilt from saved state, for
        // example after a rotation.
        controller.onTakeView(this, savedInstanceState != null);
    }

    @Override
    public void showConnectToServiceScreen() {
        ScreensHelper.startServiceConnectDialog(this);
    }

    @Override
    public int getMenuId() {
        return R.menu.menu;
    }

    @Override
    public void setupToolbar(Menu menu) {
    }

    @Override
    public boolean needsShowMainMenuButton() {
        return false;
    }

    @Override
    public void resumeFragment() {
    }

    /**
     * True, so the back stack is cleared before this screen opens.
     */
    @Override
    public boolean clearStackBeforeOpen() {
        return true;
    }

    @Override
    public void showLoginScreen() {
        // Starts login from the main fragment, found by the tag kept in shared preferences; if no
        // fragment has that tag, it starts from this fragment. A screenshot of the activity is
        // passed for the overlay.
        Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag(SharedPreferencesHelper.getMainFragmentTag());
        if (fr != null) {
            ScreensHelper.startLoginActivityWithOverlay(fr, getActivityScreenshot());
        } else {
            ScreensHelper.startLoginActivityWithOverlay(this, getActivityScreenshot());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the controller it no longer has a view, so it stops calling back into this
        // fragment.
        controller.onLossView();
    }

    @Override
    public String getTitle() {
        return getString(R.string.my_profile);
    }

    @Override
    public void showPhone(String phone) {
        // Removes one leading non-digit before checking for a leading 7, but keeps the original
        // text. For example, "+79001234567" becomes "79001234567" for the check, which starts with
        // 7, so "+79001234567" is kept. "9001234567" gets a 7 added in front and becomes
        // "79001234567".
        String rightPhone = phone.replaceAll("^\\D", "").startsWith("7") ? phone : "7" + phone;
        phoneTextView.setText(InputsHelper.formatToPhoneFormat(rightPhone));
        // The size is set in scaled pixels, so it follows the user's font size setting.
        phoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
    }

    @Override
    public void showServiceStatus(int status) {
        // Turns the numeric status into a readable name using the application context.
        serviceStatusTextView.setText(ServiceHelper.getServiceStatusName(
                GeoSearchApplication.getAppContext(), status));
    }

    @Override
    public void setConnectServiceVisibility(boolean visibility) {
        connectServiceButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDisconnectServiceVisibility(boolean visibility) {
        disconnectServiceButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLogoutVisibility(boolean visibility) {
        exitButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showInfoLoading() {
        // While loading, only the progress view shows; the content and the buttons are hidden.
        progress.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        buttons.setVisibility(View.GONE);
    }

    @Override
    public void closeInfoLoading() {
        progress.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, and so are request codes not listed here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCodes.CODE_LOGIN:
                    // After a successful login, the service status is loaded again.
                    controller.getServiceStatus();
                    break;
                case RequestCodes.CODE_DISCONNECT_SERVICE:
                    // Disconnects only after the user confirms in the disconnect dialog.
                    controller.disconnectService();
                    break;
                case RequestCodes.CODE_LOGOUT_QUESTION:
                    controller.logout(getActivity());
                    break;
            }
        }
    }

    @Override
    public void setSubmitVisibility(boolean isVisible) {
        mSubmitButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
