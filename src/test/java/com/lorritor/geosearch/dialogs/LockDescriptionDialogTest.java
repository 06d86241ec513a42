/*
 * Covers the lock dialog shown to blocked accounts. The first test reaches it through MainActivity
 * after the fake server marks the user blocked. The second test opens it directly with
 * ScreensHelper.startLockDialog on a plain Fragment target that records the result code it
 * receives. In both tests the dialog is found by the fragment tag "dialog".
 */
package com.lorritor.geosearch.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.helpers.ScreensHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockDescriptionDialogTest extends TestSupport {

    /** Job 14: a blocked account gets status 2 on the main screen and the lock dialog; "more" opens the payments page. */
    @Test
    public void blockedAccountShowsLockDialogAndMoreOpensPayments() {
        Phone me = signedIn("9001234567");
        // The block is set on the server before MainActivity is built, so the first status the
        // screen loads is the blocked one.
        server.setBlocked(me.msisdn, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Until the dialog is added, findFragmentByTag gives null, which instanceof treats as
        // false, so the poll keeps waiting.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LockDescriptionDialog);
        assertEquals(View.VISIBLE, main.findViewById(R.id.service_status_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.subscribers_container).getVisibility());
        assertEquals(app.getString(R.string.payment_required),
                ((TextView) main.findViewById(R.id.service_status)).getText().toString());

        LockDescriptionDialog dialog = (LockDescriptionDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.more_button).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(ScreensHelper.PAYMENTS_URL), browser.getData());
        // Beyond exact equality with PAYMENTS_URL, the host must begin with "payments.".
        assertTrue(browser.getData().getHost().startsWith("payments."));
    }

    /** Rule: cancelling the lock dialog with back reaches its target as RESULT_CANCELED. */
    @Test
    public void cancelReachesTheTarget() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Target target = new Target();
        // commitNow adds the target synchronously, so it is already attached to the manager when
        // startLockDialog uses it as the dialog's target.
        main.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
        ScreensHelper.startLockDialog(target);
        settle(100);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().onBackPressed();
        settle(100);
        assertEquals(Integer.valueOf(Activity.RESULT_CANCELED), target.result);
    }

    public static class Target extends Fragment {
        /**
         * A boxed Integer, so null means no result arrived and the assertion compares against a
         * boxed RESULT_CANCELED.
         */
        Integer result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = resultCode;
        }
    }
}
