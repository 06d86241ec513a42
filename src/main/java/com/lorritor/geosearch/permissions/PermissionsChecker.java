/*
 * Answers runtime-permission questions through the support library, using the Context given at
 * construction. permissionsDenied is true as soon as any listed permission is denied and false for
 * none or an empty list. clickedNeverAskAgain stays true unless some permission is both denied and
 * still eligible for a rationale.
 */
package com.lorritor.geosearch.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    public boolean permissionsDenied(String... permissions) {
        for (String permission : permissions) {
            if (permissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean clickedNeverAskAgain(Activity activity, String... permissions) {
        boolean result = true;

        for (String permission : permissions) {
            // Only a denied permission whose rationale would still be shown makes the result
            // false; a granted one never does. An empty list returns true.
            if (!clickedNeverAskAgain(activity, permission) && permissionDenied(permission)) {
                result = false;
                break;
            }
        }

        return result;
    }

    private boolean permissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    private boolean clickedNeverAskAgain(Activity activity, String permission) {
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
