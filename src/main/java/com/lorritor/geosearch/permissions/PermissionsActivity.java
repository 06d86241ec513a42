package com.lorritor.geosearch.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the runtime permissions it was started with. It finishes with RESULT_OK once all are
 * granted and with RESULT_CANCELED otherwise; when the user can no longer be asked, the app's
 * settings screen is opened first so they can be granted there. It shows no view of its own, so
 * any theme fits it.
 */
public class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String EXTRA_PERMISSIONS = "com.lorritor.geosearch.permissions.EXTRA_PERMISSIONS";
    private static final int PERMISSION_REQUEST_CODE = 0;

    private PermissionsChecker checker;
    private String[] permissions;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checker = new PermissionsChecker(getApplicationContext());
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // After a restore the request is already on screen.
        if (savedInstanceState == null) {
            if (checker.permissionsDenied(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                finishWith(RESULT_OK);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!checker.permissionsDenied(this.permissions)) {
            finishWith(RESULT_OK);
            return;
        }
        if (checker.clickedNeverAskAgain(this, this.permissions)) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        }
        finishWith(RESULT_CANCELED);
    }

    private void finishWith(int result) {
        setResult(result);
        finish();
    }
}
