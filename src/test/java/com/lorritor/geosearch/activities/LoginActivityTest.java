/*
 * Robolectric tests that drive LoginActivity through registration, password sign-in, a new code
 * for a forgotten password and automatic sign-in on the operator network, all against the test
 * server. open answers the first question dialog. type fills a field. message reads the next
 * message dialog and closes it with OK. dialog finds whichever dialog fragment is tagged "dialog".
 * Each success ends in assertClosedSignedIn, which checks the activity result, the stored
 * preferences and the server's own Auth.status for the number.
 */
package com.lorritor.geosearch.activities;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.dialogs.MessageDialog;
import com.lorritor.geosearch.dialogs.RegisteredQuestionDialog;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends TestSupport {

    private static final String PHONE = "9001234567";
    /**
     * Equals "7" + PHONE, the same derivation Phone uses, so lastCode and Auth.status look up the
     * same account.
     */
    private static final long MSISDN = 79001234567L;

    /** Job 4: a phone, the SMS code, confirm: the account is opened, the service connected, the screen closes with success. */
    @Test
    public void registrationBySmsCodeOpensAccountAndClosesWithSuccess() {
        LoginActivity login = open(R.id.register_and_enter);
        // The password field stays hidden until a code has been requested.
        assertEquals(View.GONE, login.findViewById(R.id.password_container).getVisibility());
        type(login, R.id.login, PHONE);
        login.findViewById(R.id.login_button).performClick();
        // message also presses OK, so the screen is free for the next step.
        assertEquals(app.getString(R.string.sms_code_generated), message(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_container).getVisibility());

        String code = server.lastCode(MSISDN);
        type(login, R.id.password, code);
        login.findViewById(R.id.confirm_button).performClick();
        // waitFor keeps running the main looper so the network replies reach the activity.
        waitFor(login::isFinishing);
        assertClosedSignedIn(login, code);
    }

    /** Job 5: an existing account signs in with phone and password; a wrong password shows the server's refusal. */
    @Test
    public void signInWithPasswordAndRefusalOfWrongPassword() {
        Phone me = new Phone(server, PHONE).register();
        LoginActivity login = open(R.id.enter_with_password);
        type(login, R.id.login, PHONE);
        // The refusal arrives as the login_forbidden message, and the screen stays open for
        // another try.
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.confirm_button).performClick();
        assertEquals(app.getString(R.string.login_forbidden), message(login));
        assertFalse(login.isFinishing());

        type(login, R.id.password, me.password);
        login.findViewById(R.id.confirm_button).performClick();
        waitFor(login::isFinishing);
        assertClosedSignedIn(login, me.password);
    }

    /** Job 6: a forgotten password gets a new SMS code, and the new code signs in. */
    @Test
    public void forgottenPasswordGetsNewCodeThatSignsIn() {
        // Registering first gives the account an existing password, which the new code must differ
        // from.
        Phone me = new Phone(server, PHONE).register();
        LoginActivity login = open(R.id.enter_with_password);
        type(login, R.id.login, PHONE);
        login.findViewById(R.id.forgot_password_button).performClick();
        assertEquals(app.getString(R.string.new_sms_code_generated), message(login));
        String code = server.lastCode(MSISDN);
        assertNotEquals(me.password, code);

        type(login, R.id.password, code);
        login.findViewById(R.id.confirm_button).performClick();
        waitFor(login::isFinishing);
        assertClosedSignedIn(login, code);
    }

    /** Job 7: on the operator's network the screen signs in by itself, registering a first-timer through registerGGSN. */
    @Test
    public void operatorNetworkRegistersFirstTimerThenSignsInAtOnce() {
        server.setNetworkPhone(MSISDN);
        // The first launch registers the number and the second finds the account already there;
        // neither shows a dialog, and no password is stored.
        for (int launch = 0; launch < 2; launch++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitFor(login::isFinishing);
            assertNull(dialog(login));
            assertClosedSignedIn(login, null);
        }
    }

    /** Rule: a loading dialog cancelled with back does not keep the next one from showing. */
    @Test
    public void loadingDialogCancelledWithBackDoesNotBlockTheNext() {
        LoginActivity login = open(R.id.register_and_enter);
        type(login, R.id.login, PHONE);
        login.findViewById(R.id.login_button).performClick();
        Dialog registering = loading();
        assertNotNull(registering);
        // Back cancels the loading dialog, but the request's message still arrives afterwards.
        registering.onBackPressed();
        assertEquals(app.getString(R.string.sms_code_generated), message(login));
        login.findViewById(R.id.forgot_password_button).performClick();
        // A later request must be able to show a fresh loading dialog.
        assertNotNull(loading());
    }

    /** Rule: the step that Done delays by 300 ms does nothing once the screen is gone. */
    @Test
    public void doneAfterTheScreenIsGoneDoesNothing() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.get().findViewById(R.id.done).performClick();
        // The screen is destroyed before the delayed step runs, and settle(400) then lets that
        // step's time pass.
        screen.pause().stop().destroy();
        settle(400);
        // The check is that running the delayed step on a destroyed screen throws nothing.
        assertTrue(screen.get().isDestroyed());
    }

    /** Opens the login screen off the operator's network and answers its question with the button. */
    public static LoginActivity open(int answer) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> dialog(login) instanceof RegisteredQuestionDialog);
        dialog(login).getView().findViewById(answer).performClick();
        // Gives the answer's click time to change the form before fields are used.
        settle(100);
        return login;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the message shown next, closed with OK. */
    public static String message(LoginActivity login) {
        waitFor(() -> dialog(login) instanceof MessageDialog);
        View view = dialog(login).getView();
        String text = ((TextView) view.findViewById(R.id.text)).getText().toString();
        view.findViewById(R.id.ok_button).performClick();
        settle(100);
        return text;
    }

    public static DialogFragment dialog(LoginActivity login) {
        // Returns null when nothing is shown under that tag.
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private void assertClosedSignedIn(LoginActivity login, String password) {
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(PHONE, SharedPreferencesHelper.getUserPhone());
        assertEquals(password, SharedPreferencesHelper.getUserPassword());
        assertTrue(SharedPreferencesHelper.isPhoneConfirmed(app));
        assertEquals(1, SharedPreferencesHelper.getServiceState(app));
        // A fresh Phone with no cookies asks the server directly, so the check does not depend on
        // the app's session.
        assertEquals("success", new Phone(server, PHONE).call("Auth.status", "{\"msisdn\":" + MSISDN + "}").getAsString());
    }
}
