package com.lorritor.geosearch.dialogs;

import android.content.Intent;
import android.net.Uri;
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
        server.setBlocked(me.msisdn, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        assertTrue(browser.getData().getHost().startsWith("payments."));
    }
}
