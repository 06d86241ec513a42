/*
 * Collects a new subscriber's phone and name, validates them and passes them to a controller,
 * which reports success back through closeWithSuccess. The phone can be typed or picked from
 * contacts, and in both paths the input mask is set up lazily, guarded by maskCreated.
 * closeWithSuccess shows a message, and dismissing that message finishes the activity with
 * RESULT_OK. While a field has focus, Done and its divider replace the Add and Cancel buttons;
 * Done swaps them back and hides the keyboard.
 */
package com.lorritor.geosearch.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.dialogs.MessageDialog;
import com.lorritor.geosearch.helpers.ContactsHelper;
import com.lorritor.geosearch.helpers.DrawableHelper;
import com.lorritor.geosearch.helpers.InputsHelper;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.helpers.ValidationHelper;
import com.lorritor.geosearch.mvc.controller_interfaces.NewSubscriberControllerOperations;
import com.lorritor.geosearch.mvc.controllers.NewSubscriberController;
import com.lorritor.geosearch.mvc.view_interfaces.NewSubscriberViewOperations;
import com.lorritor.geosearch.widgets.MaskedEditText;

public class NewSubscriberActivity extends AppActivity implements NewSubscriberViewOperations, MessageDialog.OnOkListener {

    /**
     * Attached by onTakeView in onCreate and set to null after onLossView in onDestroy, so it must
     * not be reached after destroy.
     */
    private NewSubscriberControllerOperations<NewSubscriberViewOperations> controller;
    private MaskedEditText phone;
    private EditText name;
    private TextInputLayout phoneInputLayout;
    private TextInputLayout nameInputLayout;
    /**
     * Becomes true only after the mask has been set up and a posted follow-up has run; both the
     * phone focus listener and the contact result check it before calling initPhoneEditText.
     */
    private boolean maskCreated = false;
    private Button mDoneButton;
    private View mDividerView;
    private Button mCancelButton;
    private Button mAddSubscriberButton;
    /**
     * Set to true whenever either field loses focus; the focus-listener branch that hides Done and
     * the keyboard runs only while it is still false.
     */
    private boolean isPrevFocusEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_subscriber);
        controller = new NewSubscriberController<>();
        phone = (MaskedEditText) findViewById(R.id.subscriber_phone);
        phoneInputLayout = (TextInputLayout) findViewById(R.id.subscriber_phone_container);
        name = (EditText) findViewById(R.id.subscriber_name);
        nameInputLayout = (TextInputLayout) findViewById(R.id.subscriber_name_container);
        ImageButton pickContactButton = (ImageButton) findViewById(R.id.pick_contact_button);
        // The picked number comes back in onActivityResult.
        pickContactButton.setOnClickListener(view -> {
            ScreensHelper.startContactPicker(NewSubscriberActivity.this);
        });
        DrawableHelper.setBackgroundDrawableColor(pickContactButton, R.color.main_icon_color);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        // Sets RESULT_CANCELED explicitly; the cancel ImageButton below finishes without setting a
        // result.
        mCancelButton.setOnClickListener(view -> {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        });
        mAddSubscriberButton = (Button) findViewById(R.id.add_subscriber_button);
        mAddSubscriberButton.setOnClickListener(view -> onAddSubscriberClicked());
        ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel);
        DrawableHelper.setBackgroundDrawableColor(cancelButton, R.color.main_icon_color);
        cancelButton.setOnClickListener(v -> finish());
        // The flag tells the controller whether the activity is being recreated from saved state.
        controller.onTakeView(this, savedInstanceState != null);
        mDoneButton = (Button) findViewById(R.id.done);
        mDividerView = findViewById(R.id.done_button_divider);
        // Restores Add and Cancel, hides the keyboard and moves focus to the Add button so neither
        // field keeps focus.
        mDoneButton.setOnClickListener(v -> {
            mDoneButton.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
            mAddSubscriberButton.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
            mAddSubscriberButton.requestFocus();
        });
        name.setOnFocusChangeListener(createFocusChangedListener(false));
        phone.setOnFocusChangeListener(createFocusChangedListener(true));
        // Starting with focus on the Add button keeps both fields unfocused, so the phone mask is
        // not set up until the phone field is first focused or a contact is picked.
        mAddSubscriberButton.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onLossView();
        controller = null;
    }

    private void onAddSubscriberClicked() {
        // Both strings are captured before validation and reused unchanged in the success lambda.
        String phoneText = phone.getText(true).toString();
        String nameText = name.getText().toString();
        // Rules run per field in the order written. The phone must be present, numeric, meet the
        // length rule of 10 and differ from the user's own stored phone. The name must be present,
        // at most 30 long and match the pattern, so a hyphen or an apostrophe is rejected. If all
        // rules pass, controller.addSubscriber gets the same two strings; otherwise the error
        // callback calls showErrors.
        ValidationHelper
                .init()
                .field(new ValidationHelper.ValidationObject(phoneText, "phone", phoneInputLayout, phone))
                .validateNotNull(getString(R.string.no_phone_error))
                .validateNumbers(getString(R.string.phone_format_error))
                .validateLength(10, getString(R.string.phone_length_error))
                .validateNotEquals(SharedPreferencesHelper.getUserPhone(), getString(R.string.self_subscribe_error))
                .field(new ValidationHelper.ValidationObject(nameText, "name", nameInputLayout, name))
                .validateNotNull(getString(R.string.no_subscriber_name_error))
                .validateMax(30, getString(R.string.subscriber_name_length_error))
                // Latin and Cyrillic letters, digits and whitespace
                .validateFormat("[0-9a-zA-Z\u0430-\u044f\u0410-\u042f\\s]+", getString(R.string.subscriber_name_format_error))
                .validate(() -> controller.addSubscriber(nameText, phoneText), errors -> errors.showErrors());
    }

    @Override
    public void onOkClicked(int requestCode) {
        // The success message from closeWithSuccess. Closing it by OK or by cancel both finish
        // with RESULT_OK.
        if (requestCode == RequestCodes.CODE_NEW_SUBSCRIBER_MESSAGE) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCancel(int requestCode) {
        if (requestCode == RequestCodes.CODE_NEW_SUBSCRIBER_MESSAGE) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and only the contact picker request; a cancelled
        // pick leaves the field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodes.CODE_CONTACTS:
                    // This local shadows the phone field, so the field is reached through
                    // NewSubscriberActivity.this.phone below; a null number is ignored.
                    String phone = ContactsHelper.getPhoneFromActivityResult(NewSubscriberActivity.this, data);
                    this.phone.post(new Runnable() {
                        @Override
                        public void run() {
                            if (phone != null) {
                                // If the mask is not set up yet, it is initialized first and
                                // setText is posted one turn later, so the text goes in after the
                                // mask setup; otherwise the text is set right away.
                                if (!maskCreated) {
                                    InputsHelper.initPhoneEditText(NewSubscriberActivity.this.phone);
                                    NewSubscriberActivity.this.phone.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            NewSubscriberActivity.this.phone.setText(phone);
                                            maskCreated = true;
                                        }
                                    });
                                } else {
                                    NewSubscriberActivity.this.phone.setText(phone);
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void closeWithSuccess(String name, String phone) {
        // Tagged with CODE_NEW_SUBSCRIBER_MESSAGE so that onOkClicked and onCancel recognize this
        // message; only the name is shown in it.
        showMessage(String.format(getString(R.string.subscriber_added), name), RequestCodes.CODE_NEW_SUBSCRIBER_MESSAGE);
    }

    /**
     * createMask is true only for the phone field's listener, so focusing the name field never
     * sets up the mask.
     */
    private View.OnFocusChangeListener createFocusChangedListener(boolean createMask) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On the phone field's first focus, the mask is initialized; on a later turn the
                // caret is placed at index 4 and maskCreated is set.
                if (hasFocus && createMask && !maskCreated) {
                    InputsHelper.initPhoneEditText(phone);
                    phone.post(new Runnable() {
                        @Override
                        public void run() {
                            phone.setSelection(4, 4);
                            maskCreated = true;
                        }
                    });
                }
                if (!hasFocus) {
                    isPrevFocusEditText = true;
                }
                // Any field gaining focus shows Done and its divider and hides Add and Cancel.
                if (hasFocus) {
                    mDoneButton.setVisibility(View.VISIBLE);
                    mDividerView.setVisibility(View.VISIBLE);
                    mAddSubscriberButton.setVisibility(View.GONE);
                    mCancelButton.setVisibility(View.GONE);
                } else if (!isPrevFocusEditText) {
                    mDoneButton.setVisibility(View.GONE);
                    mDoneButton.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
                    isPrevFocusEditText = true;
                    // Add and Cancel reappear 300 ms after the keyboard is asked to hide.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAddSubscriberButton.setVisibility(View.VISIBLE);
                            mCancelButton.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
            }
        };
    }
}
