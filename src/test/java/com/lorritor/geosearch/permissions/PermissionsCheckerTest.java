/*
 * Checks PermissionsChecker's two queries against Robolectric's permission and rationale state. It
 * checks whether any of the given permissions is denied, and whether the user chose "never ask
 * again" for the denied ones.
 */
package com.lorritor.geosearch.permissions;

import android.Manifest;
import android.app.Activity;

import com.lorritor.geosearch.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionsCheckerTest extends TestSupport {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String CONTACTS = Manifest.permission.READ_CONTACTS;

    /** Rule: one denied permission among several counts as denied; none denied, or none asked, does not. */
    @Test
    public void anyDeniedPermissionCountsAsDenied() {
        PermissionsChecker checker = new PermissionsChecker(app);
        assertFalse(checker.permissionsDenied(FINE, COARSE, CONTACTS));
        // With no permissions given, nothing is denied.
        assertFalse(checker.permissionsDenied());
        shadowOf(app).denyPermissions(CONTACTS);
        assertTrue(checker.permissionsDenied(FINE, COARSE, CONTACTS));
        // CONTACTS is the only denied permission, so leaving it out gives false.
        assertFalse(checker.permissionsDenied(FINE, COARSE));
    }

    /** Rule: "never ask again" holds only when every denied permission can no longer be asked; granted ones do not count. */
    @Test
    public void neverAskAgainOnlyWhenNoDeniedPermissionCanBeAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsChecker checker = new PermissionsChecker(app);
        shadowOf(app).denyPermissions(FINE, CONTACTS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        // FINE and CONTACTS are denied and neither shows a rationale; COARSE shows one but is
        // granted, so it is ignored.
        assertTrue(checker.clickedNeverAskAgain(activity, FINE, COARSE, CONTACTS));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS, true);
        // CONTACTS can now be asked again, which is enough to make the answer false.
        assertFalse(checker.clickedNeverAskAgain(activity, FINE, COARSE, CONTACTS));
        // Without CONTACTS, only FINE is denied, and it still cannot be asked.
        assertTrue(checker.clickedNeverAskAgain(activity, FINE, COARSE));
    }
}
