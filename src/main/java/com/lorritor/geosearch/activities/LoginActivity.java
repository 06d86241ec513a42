/*
 * Login and registration screen: it reads a phone number and, in the full form, a password,
 * validates them and passes them to a LoginController. The controller decides which form and
 * buttons appear by calling back through LoginViewOperations. When launched with a screenshot
 * path, the screen first hides its own content behind that image until removeOverlay runs. While
 * either input has focus, the form buttons give way to a single done button. Losing focus, or
 * tapping done, restores the button set that matches controller.fullFormShown(). The controller is
 * created in onCreate and dropped in onDestroy, so delayed callbacks test it for null before using
 * it.
 */
package com.lorritor.geosearch.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.dialogs.MessageDialog;
import com.lorritor.geosearch.dialogs.RegisteredQuestionDialog;
import com.lorritor.geosearch.helpers.DrawableHelper;
import com.lorritor.geosearch.helpers.InputsHelper;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.ValidationHelper;
import com.lorritor.geosearch.mvc.controller_interfaces.LoginControllerOperations;
import com.lorritor.geosearch.mvc.controllers.LoginController;
import com.lorritor.geosearch.mvc.view_interfaces.LoginViewOperations;
import com.lorritor.geosearch.widgets.MaskedEditText;
import com.lorritor.geosearch.widgets.TopCropImageView;

public class LoginActivity extends AppActivity implements LoginViewOperations, RegisteredQuestionDialog.ResultListener, MessageDialog.OnOkListener {

    private static final String REGISTERED_TAG = "REGISTERED_TAG";
    /**
     * Besides naming the class, TAG is the intent extra key for the screenshot path, written by
     * getActivityWithOverlay and read back by showOverlay.
     */
    private static final String TAG = "LoginActivity ";
    private static final String IS_REGISTRATION_RUNNING = "IS_REGISTRATION_RUNNING";

    private MaskedEditText login;
    private EditText password;
    private TextInputLayout loginInputLayout;
    private TextInputLayout passwordInputLayout;
    private Button confirmButton;
    private Button loginButton;
    private Button forgotPasswordButton;
    private boolean isPrevFocusEditText;
    private ImageView mOverlayImageView;
    /**
     * Becomes true only after the posted cursor placement has run, so the phone mask is installed
     * at most once per activity instance, on the first focus of the login field.
     */
    private boolean maskCreated = false;
    private LoginControllerOperations<LoginActivity> controller;
    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    /**
     * Defaults to true, so dismissing a message dialog by OK or cancel closes the screen; the
     * controller can switch this off through setNeedsCloseOnOk.
     */
    private boolean needsCloseOnOk = true;
    private Button mDoneButton;

    /**
     * The path should name an image file that BitmapFactory can decode, because showOverlay loads
     * it straight into the overlay view.
     */
    public static Intent getActivityWithOverlay(Context launchContext, String screenshotPath) {
        return new Intent(launchContext, LoginActivity.class)
                .putExtra(TAG, screenshotPath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        controller = new LoginController<>();
        // The second argument is true only when the activity is rebuilt from saved state, which
        // lets the controller tell a fresh start from a recreation.
        controller.onTakeView(this, savedInstanceState != null);
        // Runs after initViews and the controller hookup, so the overlay is added on top of an
        // already populated layout.
        showOverlay();
        ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel);
        DrawableHelper.setBackgroundDrawableColor(cancelButton, R.color.main_icon_color);
        cancelButton.setOnClickListener(view -> finish());
        // Asks for the keyboard on the password field right away; SHOW_IMPLICIT is only a request,
        // and the system may decline it.
        InputMethodManager imm = (InputMethodManager) password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void showOverlay() {
        // Without the extra nothing is added and views stays null, so a later removeOverlay has
        // nothing to undo.
        if (getIntent() == null || getIntent().getStringExtra(TAG) == null) {
            return;
        }
        // The image fills the root with MATCH_PARENT and is added as its last child.
        mOverlayImageView = new TopCropImageView(this);
        mOverlayImageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(TAG)));
        mOverlayImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) findViewById(R.id.root)).addView(mOverlayImageView);
        // The hidden views are kept in views so that removeOverlay can show them again; INVISIBLE
        // keeps their layout space, and views missing from the layout are skipped.
        views = new View[]{findViewById(R.id.toolbar_layout), findViewById(R.id.main_view)};
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is told first that the view is gone, then cleared, and the null reference
        // is what stops the delayed done-button step from touching it.
        controller.onLossView();
        controller = null;
    }

    private void initViews() {
        login = (MaskedEditText) findViewById(R.id.login);
        password = (EditText) findViewById(R.id.password);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mSubtitleTextView = (TextView) findViewById(R.id.register_subtitle);
        loginInputLayout = (TextInputLayout) findViewById(R.id.login_container);
        passwordInputLayout = (TextInputLayout) findViewById(R.id.password_container);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(view -> {
            String phone = login.getText(true).toString();
            String passwordText = password.getText().toString();
            // Checks the phone first and then requires a non-empty password with its own error
            // text. If every check passes, controller.confirm gets both values; otherwise each
            // error is shown on its input layout.
            ValidationHelper.init()
                    .field(new ValidationHelper.ValidationObject(phone, "phone", loginInputLayout, login))
                    .validatePhone(GeoSearchApplication.getAppContext())
                    .field(new ValidationHelper.ValidationObject(passwordText, "password", passwordInputLayout, password))
                    .validateNotNull(GeoSearchApplication.getAppContext().getString(R.string.no_password_error))
                    .validate(() -> controller.confirm(phone, passwordText), errors -> errors.showErrors());
        });
        loginButton = (Button) findViewById(R.id.login_button);
        // Registration validates only the phone, and any password text is ignored.
        loginButton.setOnClickListener(view -> {
            String phone = login.getText(true).toString();
            ValidationHelper.init()
                    .field(new ValidationHelper.ValidationObject(phone, "phone", loginInputLayout, login))
                    .validatePhone(GeoSearchApplication.getAppContext())
                    .validate(() -> controller.register(phone), errors -> errors.showErrors());
        });
        forgotPasswordButton = (Button) findViewById(R.id.forgot_password_button);
        // Requesting a new code also needs only a valid phone number.
        forgotPasswordButton.setOnClickListener(view -> {
            String phone = login.getText(true).toString();
            ValidationHelper.init()
                    .field(new ValidationHelper.ValidationObject(phone, "phone", loginInputLayout, login))
                    .validatePhone(GeoSearchApplication.getAppContext())
                    .validate(() -> controller.getNewCode(phone), errors -> errors.showErrors());
        });
        mDoneButton = (Button) findViewById(R.id.done);
        // Hides the keyboard first, then waits 300 ms before restoring the form buttons so they
        // reappear after the keyboard starts closing. Once onDestroy has dropped the controller,
        // the delayed step does nothing.
        mDoneButton.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        hideDoneButton();
                    }
                }
            }, 300);
        });
        login.setOnFocusChangeListener(createFocusChangedListener(true));
        password.setOnFocusChangeListener(createFocusChangedListener(false));
    }

    /**
     * Done mode hides all three form buttons, so only the done button and its divider remain while
     * an input is focused.
     */
    private void showDoneButton() {
        mDoneButton.setVisibility(View.VISIBLE);
        findViewById(R.id.done_button_divider).setVisibility(View.VISIBLE);
        setRegisterVisibility(false);
        setConfirmVisibility(false);
        setNewCodeVisibility(false);
    }

    /**
     * The focus request is posted so it runs after the visibility changes take effect. Moving
     * focus to a button takes it off the input, which fires that input's focus-lost handler. This
     * method reads controller without a check, so callers must run while the controller is set.
     */
    private void hideDoneButton() {
        mDoneButton.setVisibility(View.GONE);
        findViewById(R.id.done_button_divider).setVisibility(View.GONE);
        if (controller.fullFormShown()) {
            showFullFormControls();
            confirmButton.post(() -> confirmButton.requestFocus());
        } else {
            showShortFormControls();
            loginButton.post(() -> loginButton.requestFocus());
        }
    }


    @Override
    public void showRegisteredQuestion() {
        ScreensHelper.showRegisteredQuestion(this);
    }

    @Override
    public void showPhone(String phone) {
        login.setText(phone);
    }

    @Override
    public void setNeedsCloseOnOk(boolean needsCloseOnOk) {
        this.needsCloseOnOk = needsCloseOnOk;
    }

    @Override
    public void showPassword(String password) {
        this.password.setText(password);
    }

    @Override
    public void setPhoneVisibility(boolean visibility) {
        loginInputLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPasswordVisibility(boolean visibility) {
        passwordInputLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRegisterVisibility(boolean visibility) {
        loginButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setConfirmVisibility(boolean visibility) {
        confirmButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNewCodeVisibility(boolean visibility) {
        forgotPasswordButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void closeWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showFullForm() {
        // Full form, for entering: shows title and subtitle, divider, both fields, and the confirm
        // and new-code buttons.
        mTitleTextView.setText(GeoSearchApplication.getS(R.string.enter));
        mSubtitleTextView.setText(GeoSearchApplication.getS(R.string.enter_phone_and_password));
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
        setPhoneVisibility(true);
        setPasswordVisibility(true);
        showFullFormControls();
    }

    @Override
    public void showShortForm() {
        // Short form, for registering: only the phone field and the register button remain, and
        // the divider is hidden.
        mTitleTextView.setText(GeoSearchApplication.getS(R.string.register));
        mSubtitleTextView.setText(GeoSearchApplication.getS(R.string.enter_your_phone_to_register));
        findViewById(R.id.divider).setVisibility(View.GONE);
        setPhoneVisibility(true);
        setPasswordVisibility(false);
        showShortFormControls();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The two button sets exclude each other: register appears only in the short form, and confirm
     * and new-code only in the full form.
     */
    private void showFullFormControls() {
        setRegisterVisibility(false);
        setConfirmVisibility(true);
        setNewCodeVisibility(true);
    }

    private void showShortFormControls() {
        setRegisterVisibility(true);
        setConfirmVisibility(false);
        setNewCodeVisibility(false);
    }

    /**
     * Only RESULT_OK for the registered question is handled. Login calls registered and register
     * calls notRegistered. Any other response leaves the overlay in place and calls neither.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodes.CODE_REGISTERED_QUESTION:
                    if (RegisteredQuestionDialog.getResponseCode(data) == RegisteredQuestionDialog.RESPONSE_LOGIN) {
                        removeOverlay();
                        controller.registered();
                    } else if (RegisteredQuestionDialog.getResponseCode(data) == RegisteredQuestionDialog.RESPONSE_REGISTER) {
                        removeOverlay();
                        controller.notRegistered();
                    }
                    break;
            }
        }
    }

    /**
     * The dialog's answer goes through the same handler as a real activity result, so both routes
     * share one code path.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent intent) {
        onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Non-null only after showOverlay has found a screenshot path; it holds the views that were
     * hidden behind the overlay.
     */
    View[] views;

    @Override
    public void removeOverlay() {
        // Dropping both the bitmap and the view reference frees the decoded screenshot. A second
        // call is harmless because each step checks for null first.
        if (mOverlayImageView != null) {
            mOverlayImageView.setVisibility(View.GONE);
            mOverlayImageView.setImageBitmap(null);
            mOverlayImageView = null;
        }
        if (views != null) {
            for (View v :
                    views) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * createMask is true only for the login field's listener, so only the phone input installs the
     * mask on its first focus.
     */
    private View.OnFocusChangeListener createFocusChangedListener(boolean createMask) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && createMask && !maskCreated) {
                    InputsHelper.initPhoneEditText(login);
                    // Posted so the cursor is placed after the mask set up by initPhoneEditText
                    // has been applied; the selection is fixed at offset 4.
                    login.post(new Runnable() {
                        @Override
                        public void run() {
                            login.setSelection(4, 4);
                            maskCreated = true;
                        }
                    });
                }
                // Gaining focus enters done mode and asks for the keyboard; losing focus hides the
                // keyboard and restores the form buttons.
                if (hasFocus) {
                    showDoneButton();
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
                    hideDoneButton();
                }
            }
        };
    }

    @Override
    public void onOkClicked(int requestCode) {
        // OK and cancel both close the screen unless the controller has cleared needsCloseOnOk.
        if (needsCloseOnOk) {
            finish();
        }
    }

    @Override
    public void onCancel(int requestCode) {
        if (needsCloseOnOk) {
            finish();
        }
    }
}
