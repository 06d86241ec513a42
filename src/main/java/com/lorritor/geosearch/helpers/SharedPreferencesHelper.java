/*
 * Reads and writes app settings in the private file named by APP_PREF: user phone and password,
 * phone confirmation, service state, last map location, the demonstration flag and a main fragment
 * tag. Only the service description is kept in the default preferences instead. Setters use apply,
 * so each write reaches memory at once and disk in the background. Getters return fixed defaults
 * when a key is missing. Methods without a Context parameter use the application context, which
 * must already exist.
 */
package com.lorritor.geosearch.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorritor.geosearch.applications.GeoSearchApplication;

/**
 * Helper class to access SharedPreferences of this app.
 */

public class SharedPreferencesHelper {

    //shared preferences
    public static final String APP_PREF = "GeoSearchPreferences";

    /**
     * These key names are public, so other code may read the same entries directly; renaming a key
     * orphans any value already saved under the old name.
     */
    public static final String PREF_USER_PHONE = "PREF_USER_PHONE";
    public static final String PREF_USER_PASSWORD = "PREF_USER_PASSWORD";
    public static final String PREF_PHONE_CONFIRMED = "PREF_PHONE_CONFIRMED";
    public static final String PREF_SERVICE_STATE = "PREF_SERVICE_STATE";

    private static final String MAIN_FRAGMENT_CODE = "MAIN_FRAGMENT_CODE";

    private static final String PREF_LAST_LATITUDE = "PREF_LAST_LATITUDE";
    private static final String PREF_LAST_LONGITUDE = "PREF_LAST_LONGITUDE";
    /**
     * This flag tells a stored location apart from the 0 defaults that the coordinate getters
     * return when nothing was saved.
     */
    private static final String PREF_LAST_LOCATION_SET = "PREF_LAST_LOCATION_SET";

    //in this pref we save service desription, stored in the default shared preferences
    private static final String SERVICE_DESRIPTION = "SERVICE_DESRIPTION";

    public static final String PREF_DEMONSTRATION_SHOWN = "PREF_DEMONSTRATION_SHOWN";


    /**
     * Every helper here goes through this file except the service description; a caller can also
     * use the returned object to read the public keys.
     */
    public static SharedPreferences init(Context context) {
        return context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
    }


    public static void setMainFragmentTag(String tag) {
        SharedPreferences pref = init(GeoSearchApplication.getAppContext());
        SharedPreferences.Editor ed = pref.edit();
        ed.putString(MAIN_FRAGMENT_CODE, tag);
        ed.apply();
    }


    /**
     * Returns null until setMainFragmentTag has stored a tag.
     */
    public static String getMainFragmentTag() {
        SharedPreferences pref = init(GeoSearchApplication.getAppContext());
        return pref.getString(MAIN_FRAGMENT_CODE, null);
    }

    public static void saveServiceDesription(String description){

        // Default shared preferences are a separate file from APP_PREF, so clearUser and the
        // init-based reads never see this entry.
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(GeoSearchApplication.getAppContext());
        sPrefs.edit()
                .putString(SERVICE_DESRIPTION, description)
                .apply();
    }

    public static String getServiceDescription() {

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(GeoSearchApplication.getAppContext());
        return sPrefs.getString(SERVICE_DESRIPTION, null);
    }

    public static void setDemonstrationShown(Context context, boolean shown){

        SharedPreferences sharedPreferences = init(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_DEMONSTRATION_SHOWN, shown);
        editor.apply();
    }

    public static boolean isDemonstrationShown(Context context){

        SharedPreferences sharedPreferences = init(context);
        return sharedPreferences.getBoolean(PREF_DEMONSTRATION_SHOWN, false);

    }


    /**
     * Passing null removes the key, so getUserPhone then returns null again.
     */
    public static void setUserPhone(Context context, String phone){
        SharedPreferences sharedPreferences = init(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PREF_USER_PHONE, phone);
        editor.apply();
    }

    public static void setUserPassword(Context context, String password){
        SharedPreferences sharedPreferences = init(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PREF_USER_PASSWORD, password);
        editor.apply();
    }

    public static String getUserPhone(){
        SharedPreferences sharedPreferences = init(GeoSearchApplication.getAppContext());
        return sharedPreferences.getString(PREF_USER_PHONE,  null);
    }

    public static String getUserPassword(){
        SharedPreferences sharedPreferences = init(GeoSearchApplication.getAppContext());
        return sharedPreferences.getString(PREF_USER_PASSWORD,  null);
    }

    public static void setPhoneConfirmed(Context context, boolean confirmed){
        SharedPreferences sharedPreferences = init(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(PREF_PHONE_CONFIRMED, confirmed);
        editor.apply();
    }

    /**
     * Stays false until setPhoneConfirmed stores true.
     */
    public static boolean isPhoneConfirmed(Context context){
        SharedPreferences sharedPreferences = init(context);
        return sharedPreferences.getBoolean(PREF_PHONE_CONFIRMED, false);
    }

    public static void setServiceState(Context context, int state){
        SharedPreferences sharedPreferences = init(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(PREF_SERVICE_STATE, state);
        editor.apply();
    }

    public static int getServiceState(Context context){
        SharedPreferences sharedPreferences = init(context);
        // With nothing stored, the state reads as SERVICE_NOT_CONNECTED rather than
        // SERVICE_NOT_LOADED.
        return sharedPreferences.getInt(PREF_SERVICE_STATE, ServiceHelper.SERVICE_NOT_CONNECTED);
    }

    /**
     * Clears only the phone, the confirmation and the service state; the stored password, last
     * location, demonstration flag, fragment tag and service description remain.
     */
    public static void clearUser(){
        setUserPhone(GeoSearchApplication.getAppContext(), null);
        setPhoneConfirmed(GeoSearchApplication.getAppContext(), false);
        setServiceState(GeoSearchApplication.getAppContext(), ServiceHelper.SERVICE_NOT_CONNECTED);
    }


    /**
     * Coordinates are kept as floats of about seven significant digits, so a latitude like 55.7558
     * survives but finer decimals may round.
     */
    public static void setLastLocation(float latitude, float longitude){
        SharedPreferences sharedPreferences = init(GeoSearchApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putFloat(PREF_LAST_LATITUDE, latitude);
        editor.putFloat(PREF_LAST_LONGITUDE, longitude);
        editor.putBoolean(PREF_LAST_LOCATION_SET, true);
        editor.apply();
    }

    /**
     * Returns 0 when no location was saved; call lastLocationSet first to tell that apart from a
     * real zero.
     */
    public static float getLastLatitude(){
        SharedPreferences sharedPreferences = init(GeoSearchApplication.getAppContext());
        return sharedPreferences.getFloat(PREF_LAST_LATITUDE, 0);
    }

    public static float getLastLongitude(){
        SharedPreferences sharedPreferences = init(GeoSearchApplication.getAppContext());
        return sharedPreferences.getFloat(PREF_LAST_LONGITUDE, 0);
    }

    public static boolean lastLocationSet(){
        SharedPreferences sharedPreferences = init(GeoSearchApplication.getAppContext());
        return sharedPreferences.getBoolean(PREF_LAST_LOCATION_SET, false);
    }
}
