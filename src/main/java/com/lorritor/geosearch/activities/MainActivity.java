/*
 * Hosts the app's navigation drawer screens. It maps the SCREEN_ numbers to fragments and drawer
 * items for the NavigationActivity base, and owns one Realm instance that it hands out through
 * getRealm. The Realm is opened before the base onCreate runs and closed in onDestroy, so it is
 * only valid between those two calls. Runtime permissions are re-checked on every resume. The
 * activity can also replace itself with a fresh MainActivity, optionally carrying a phone, back
 * out to the login screen, or save a screenshot of its content.
 */
package com.lorritor.geosearch.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.fragments.InformationFragment;
import com.lorritor.geosearch.fragments.MainFragment;
import com.lorritor.geosearch.fragments.ProfileFragment;
import com.lorritor.geosearch.fragments.SettingsFragment;
import com.lorritor.geosearch.helpers.DatabaseHelper;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.navigation.NavigationActivity;
import com.lorritor.geosearch.navigation.PlaceholderFragment;
import com.lorritor.geosearch.permissions.PermissionsActivity;
import com.lorritor.geosearch.permissions.PermissionsChecker;
import com.lorritor.geosearch.services.ServicesStarter;
import com.lorritor.geosearch.widgets.NavigationItem;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MainActivity extends NavigationActivity implements RealmActivity {

    public static final String ARG_LOCK_DIALOG = "ArgLockDialog";
    public static final String ARG_PHONE_FOR_SERVICE_CHECK = "ArgPhone";
    /**
     * Screen numbers are the keys used both in the drawer item map and in createFragmentByNumber;
     * SCREEN_MAIN has no drawer item.
     */
    public static final int SCREEN_MAIN = 0;
    public static final int SCREEN_PROFILE = 1;
    public static final int SCREEN_SETTINGS = 2;
    public static final int SCREEN_INFORMATION = 3;
    private PermissionsChecker checker;
    private Realm realm;

    @Override
    public void initDrawerItems(HashMap<Integer, NavigationItem> items, ViewGroup drawerContainer) {
        // Only three of the four screens get drawer entries, bound to section1 through section3 of
        // the drawer layout.
        items.put(SCREEN_PROFILE, (NavigationItem) drawerContainer.findViewById(R.id.section1));
        items.put(SCREEN_SETTINGS, (NavigationItem) drawerContainer.findViewById(R.id.section2));
        items.put(SCREEN_INFORMATION, (NavigationItem) drawerContainer.findViewById(R.id.section3));
    }

    @Override
    public void showNavigationDrawerData(ViewGroup drawerContainer) {
    }

    @Override
    public int getNavigationDrawerLayoutId() {
        return R.layout.fragment_navigation;
    }

    @Override
    public PlaceholderFragment createMainFragment() {
        return newFragmentInstance(SCREEN_MAIN);
    }

    /**
     * The permissions checked on each onResume; if any one is denied, the whole array is passed to
     * PermissionsActivity.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so they are already non-null if anything the
        // base class builds during its own onCreate reaches them.
        checker = new PermissionsChecker(getApplicationContext());
        realm = DatabaseHelper.init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The lock extra carries a phone string; when it is present, this instance is replaced by
        // a new MainActivity started with that phone.
        if (intent.hasExtra(ARG_LOCK_DIALOG)) {
            showServiceBlockScreen(intent.getStringExtra(ARG_LOCK_DIALOG));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy, so the Realm from getRealm must not be used once the
        // activity is destroyed.
        realm.close();
        // A phone that is stored but not yet confirmed is cleared, so it does not outlive this
        // activity.
        if (!SharedPreferencesHelper.isPhoneConfirmed(this) && SharedPreferencesHelper.getUserPhone() != null) {
            SharedPreferencesHelper.setUserPhone(this, null);
        }
    }

    @Override
    public void deselectDrawerItem(View menuItem) {

    }

    @Override
    public PlaceholderFragment createFragmentByNumber(int number) {
        PlaceholderFragment fragment = null;
        // Any number other than the four SCREEN_ constants falls through and returns null.
        switch (number) {
            case SCREEN_MAIN:
                fragment = new MainFragment();
                break;
            case SCREEN_PROFILE:
                fragment = new ProfileFragment();
                break;
            case SCREEN_SETTINGS:
                fragment = new SettingsFragment();
                break;
            case SCREEN_INFORMATION:
                fragment = new InformationFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void selectDrawerItem(View menuItem) {

    }

    public void gotoLoginScreen() {
        // Pops the back stack one entry at a time until one remains; with three entries,
        // onBackPressed runs twice before login starts.
        while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            onBackPressed();
        }
        ScreensHelper.startLoginActivity(this);
    }

    /**
     * Both overloads start a new MainActivity and finish this one; the string overload passes the
     * phone along.
     */
    public void showServiceBlockScreen() {
        ScreensHelper.startMainActivity(this);
        finish();
    }

    public void showServiceBlockScreen(String phone) {
        ScreensHelper.startMainActivity(this, phone);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a permission revoked while paused is asked for again; the
        // location service is started whether or not the request was made.
        if (checker.permissionsDenied(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, RequestCodes.CODE_PERMISSIONS, PERMISSIONS);
        }
        ServicesStarter.startLocationService(getApplicationContext());
    }

    /**
     * Writes the content view as a JPEG at quality 80 to DCIM/screenshot.jpg, replacing it on each
     * call. If the file cannot be opened, null is returned instead of the path.
     */
    public String getActivityScreenshot() {
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
        // The drawing cache must be on for getDrawingCache to return a bitmap; the finally block
        // turns it off again on every exit, including the null return.
        view.setDrawingCacheEnabled(true);

        File sdCardDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = new File(sdCardDirectory, "screenshot.jpg");
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(image);
            view.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, fout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            view.setDrawingCacheEnabled(false);
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return image.getAbsolutePath();
    }

    @Override
    public Realm getRealm() {
        // The same instance opened in onCreate and closed in onDestroy.
        return realm;
    }

}
