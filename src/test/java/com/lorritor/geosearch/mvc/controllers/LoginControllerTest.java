/*
 * Drives LoginActivity under Robolectric against the test server to check the login controller's
 * registration states. A fresh screen first asks whether the phone is registered; the chosen state
 * then decides the title and which of the phone, password, confirm, new-code and register controls
 * are shown. Server prefix rules and the already-registered answer move the screen between the
 * short register form and the full sign-in form. The helpers dialog, message, open and type are
 * shared with LoginActivityTest.
 */
package com.lorritor.geosearch.mvc.controllers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.LoginActivity;
import com.lorritor.geosearch.dialogs.RegisteredQuestionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lorritor.geosearch.activities.LoginActivityTest.dialog;
import static com.lorritor.geosearch.activities.LoginActivityTest.message;
import static com.lorritor.geosearch.activities.LoginActivityTest.open;
import static com.lorritor.geosearch.activities.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginControllerTest extends TestSupport {

    private static final String PHONE = "9001234567";

    /** Rule: off the operator's network the state is asked first and confirm sends nothing and leaves no loading; "register" shows the short form, "log in" the full one. */
    @Test
    public void eachRegistrationStateShowsItsForm() {
        // Registers the phone on the test server, which gives it the password used for signing in
        // below.
        Phone me = new Phone(server, PHONE).register();
        LoginActivity unknown = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Until the question is answered, the screen shows the registered-or-not dialog.
        waitFor(() -> dialog(unknown) instanceof RegisteredQuestionDialog);
        type(unknown, R.id.login, PHONE);
        type(unknown, R.id.password, me.password);
        unknown.findViewById(R.id.confirm_button).performClick();
        // Waits long enough for any request confirm might send, so the checks below show that
        // nothing happened.
        settle(500);
        assertTrue(dialog(unknown) instanceof RegisteredQuestionDialog);
        assertFalse(unknown.isFinishing());
        assertNull(loading());

        LoginActivity register = open(R.id.register_and_enter);
        assertForm(register, R.string.register, View.GONE);
        LoginActivity signIn = open(R.id.enter_with_password);
        assertForm(signIn, R.string.enter, View.VISIBLE);
    }

    /** Rule: registering a phone outside the operator is refused; an already registered phone moves to the sign-in state, whose confirm signs in. */
    @Test
    public void registerRefusesForeignPhoneAndMovesKnownPhoneToSignIn() {
        // Any phone starting with 95 is treated as outside the operator, as 9512345678 is below.
        server.setForeignPrefix("95");
        Phone me = new Phone(server, PHONE).register();
        LoginActivity login = open(R.id.register_and_enter);
        type(login, R.id.login, "9512345678");
        login.findViewById(R.id.login_button).performClick();
        // A foreign phone is refused and the form stays in the short register state.
        assertEquals(app.getString(R.string.not_tele2), message(login));
        assertForm(login, R.string.register, View.GONE);

        type(login, R.id.login, PHONE);
        login.findViewById(R.id.login_button).performClick();
        // The known phone produces the already-registered message and a switch to the full form,
        // whose confirm then signs in.
        assertEquals(app.getString(R.string.already_registered), message(login));
        assertForm(login, R.string.enter, View.VISIBLE);
        type(login, R.id.password, me.password);
        login.findViewById(R.id.confirm_button).performClick();
        waitFor(login::isFinishing);
        // A successful sign-in finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** The full form shows the password, confirm and new code; the short one only the phone and register. */
    private static void assertForm(LoginActivity login, int title, int full) {
        // The register button is shown exactly when the full form's controls are hidden, and the
        // reverse.
        int shortForm = full == View.VISIBLE ? View.GONE : View.VISIBLE;
        assertEquals(login.getString(title), ((TextView) login.findViewById(R.id.title)).getText().toString());
        // The phone field stays visible in both forms.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_container).getVisibility());
        assertEquals(full, login.findViewById(R.id.password_container).getVisibility());
        assertEquals(full, login.findViewById(R.id.confirm_button).getVisibility());
        assertEquals(full, login.findViewById(R.id.forgot_password_button).getVisibility());
        assertEquals(shortForm, login.findViewById(R.id.login_button).getVisibility());
    }
}
