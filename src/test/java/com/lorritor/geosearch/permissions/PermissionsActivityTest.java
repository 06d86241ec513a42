/*
 * Tests the flow that obtains runtime permissions: MainActivity launches PermissionsActivity for a
 * result when permissions are missing, and PermissionsActivity requests them and finishes with OK
 * or CANCELED. A refused request either just cancels or, when the system will no longer show the
 * dialog, also opens the app's settings page. Robolectric shadows stand in for the user: the test
 * sets grants, denials and rationale flags, then feeds the current grant state back as the
 * request's answer.
 */
package com.lorritor.geosearch.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionsActivityTest extends TestSupport {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CONTACTS = Manifest.permission.READ_CONTACTS;

    /** Job 16: the main screen without permissions opens the permissions screen, which asks and returns OK once granted. */
    @Test
    public void mainScreenAsksForMissingPermissionsAndGetsOk() {
        shadowOf(app).denyPermissions(FINE, CONTACTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With both permissions denied, the main screen starts the permissions screen at once,
        // expecting a result.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The permissions screen is built from the very intent the main screen sent, so it
        // receives the permissions that screen asked for.
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        List<String> requested = Arrays.asList(shadowOf(permissions).getLastRequestedPermission().requestedPermissions);
        assertTrue(requested.containsAll(Arrays.asList(FINE, CONTACTS)));
        // Grants before answering, so answer reports both permissions as granted.
        shadowOf(app).grantPermissions(FINE, CONTACTS);
        answer(permissions);
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
    }

    /** A refusal returns CANCELED; only when the user can no longer be asked, the app's settings open; nothing missing returns OK at once. */
    @Test
    public void refusalCancelsAndNeverAskOpensSettings() {
        shadowOf(app).denyPermissions(FINE);
        // The rationale flag means the user can still be asked, so a refusal only cancels and
        // opens nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        PermissionsActivity refused = start(FINE);
        answer(refused);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertNull(shadowOf(refused).getNextStartedActivity());

        // Without the rationale, a refusal counts as "never ask again" and the app's details
        // settings open.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        PermissionsActivity never = start(FINE);
        answer(never);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(never).getResultCode());
        Intent settings = shadowOf(never).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings URI names this package, such as package:<name>, whose scheme-specific part
        // is the package name.
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());

        // CONTACTS is not denied here, so nothing is requested and the screen finishes with OK
        // right away.
        PermissionsActivity granted = start(CONTACTS);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }

    /**
     * A throwaway caller launches the screen through the static helper, and the intent it recorded
     * then builds the screen.
     */
    private PermissionsActivity start(String... permissions) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.startActivityForResult(caller, 0, permissions);
        return Robolectric.buildActivity(PermissionsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void answer(PermissionsActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Drains any activity started so far, so later checks see only what the answer itself
        // starts.
        shadowOf(activity).getNextStartedActivity();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result is the permission's current state in the shadow, so setup decides
            // whether the answer is a grant or a refusal.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
