/*
 * Robolectric tests of the add-subscriber form, started from MainActivity, and of filling its
 * phone from a picked contact. fill sets both fields, presses add and runs the looper. The checks
 * then read the error texts on the TextInputLayouts or the message dialog tagged "dialog". The
 * form's result is fed back to MainActivity by hand with the same request intent, which makes the
 * main list reload. pick installs a cursor on the shadow content resolver for a fixed contact URI
 * and answers the form's pick request with that URI.
 */
package com.lorritor.geosearch.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.widgets.MaskedEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewSubscriberActivityTest extends TestSupport {

    /** Job 10: the form's checks, the server's answers (added, -31015 already there), the main list reloaded. */
    @Test
    public void addsSubscriberAfterChecksAndReloadsTheMainList() {
        // The app is signed in as this number, and a second account is registered so that it can
        // be added.
        signedIn("9001234567");
        new Phone(server, "9002223344").register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.subscribers);
        // The list starts with one row.
        waitFor(() -> list.getChildCount() == 1);

        main.findViewById(R.id.add_subscriber_button).performClick();
        // The start request is captured rather than run; the form is built with that intent so its
        // result can be returned to main.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewSubscriberActivity.class.getName(), request.getComponent().getClassName());
        NewSubscriberActivity form = Robolectric.buildActivity(NewSubscriberActivity.class, request).setup().get();
        TextInputLayout phoneLayout = form.findViewById(R.id.subscriber_phone_container);
        TextInputLayout nameLayout = form.findViewById(R.id.subscriber_name_container);

        // Only the phone is checked as missing; the name's error stays off.
        fill(form, "", "Bob");
        assertEquals(form.getString(R.string.no_phone_error), String.valueOf(phoneLayout.getError()));
        assertFalse(nameLayout.isErrorEnabled());
        // Both errors show at once, and no dialog appears, so nothing was sent.
        fill(form, "9001234567", "");
        assertEquals(form.getString(R.string.self_subscribe_error), String.valueOf(phoneLayout.getError()));
        assertEquals(form.getString(R.string.no_subscriber_name_error), String.valueOf(nameLayout.getError()));
        assertNull(form.getSupportFragmentManager().findFragmentByTag("dialog"));

        fill(form, "9002223344", "Bob");
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(form.getString(R.string.subscriber_added, "Bob"), dialogText(form));
        ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog")).getView()
                .findViewById(R.id.ok_button).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // main now has the result and reloads, so the list still has one row but its first row now
        // reads Bob.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(() -> list.getChildCount() == 1
                && "Bob".equals(((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString()));

        // The same subscriber again makes the server answer -31015, which shows as
        // already_exists_but_now_allowed and leaves the form open.
        NewSubscriberActivity again = Robolectric.buildActivity(NewSubscriberActivity.class, request).setup().get();
        fill(again, "9002223344", "Bob");
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(again.getString(R.string.already_exists_but_now_allowed), dialogText(again));
        assertFalse(again.isFinishing());
    }

    /** Rule: a picked contact's number fills the phone without +7; a contact with no row or no number leaves it empty. */
    @Test
    public void pickedContactFillsThePhone() {
        NewSubscriberActivity form = Robolectric.buildActivity(NewSubscriberActivity.class).setup().get();
        // A null number makes moveToFirst fail, like a contact with no row; "" has no digits;
        // "+79002223344" loses its leading +7.
        assertEquals("", pick(form, null));
        assertEquals("", pick(form, ""));
        assertEquals("9002223344", pick(form, "+79002223344"));
    }

    /** Picks a contact whose number is the given one; null for a contact with no row. Gives the phone field's digits. */
    private static String pick(NewSubscriberActivity form, String number) {
        Uri contact = Uri.parse("content://com.android.contacts/data/1");
        // The shadow resolver returns this cursor for the contact URI, whatever query the form
        // runs.
        shadowOf(form.getContentResolver()).setCursor(contact, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return number != null;
            }

            @Override
            public int getColumnIndex(String column) {
                // Every column maps to index 0, and getString returns the number for it.
                return 0;
            }

            @Override
            public String getString(int column) {
                return number;
            }

            @Override
            public void close() {
            }
        });
        form.findViewById(R.id.pick_contact_button).performClick();
        // Answers the pick intent the form started with RESULT_OK and the contact URI.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(contact));
        settle(100);
        // getText(true) gives only the digits in the mask's slots, not the shown text.
        return ((MaskedEditText) form.findViewById(R.id.subscriber_phone)).getText(true);
    }

    private static void fill(NewSubscriberActivity form, String phone, String name) {
        ((EditText) form.findViewById(R.id.subscriber_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.subscriber_name)).setText(name);
        form.findViewById(R.id.add_subscriber_button).performClick();
        // Lets the checks and any server request run before the caller looks at the result.
        settle(100);
    }

    private static String dialogText(NewSubscriberActivity form) {
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog");
        return ((TextView) dialog.getView().findViewById(R.id.text)).getText().toString();
    }
}
