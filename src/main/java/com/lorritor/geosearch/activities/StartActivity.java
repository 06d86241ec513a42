/*
 * Shows a splash over this activity on every resume and fades it out 1500 ms later through one
 * shared Handler. A first-time user then stays on the demonstration and leaves through
 * onStartClick, which records that it was seen. A returning user gets a blank content view in
 * onCreate and is moved on to the main screen after the splash has gone.
 */
package com.lorritor.geosearch.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.widgets.SplashScreen;

public class StartActivity extends DemonstrationActivity {

    private static final String TAG = "StartActivity ";

    private ViewGroup content;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the splash can be layered on top of whatever content is set later, since
        // setContentView replaces only the children of this container.
        content = (ViewGroup) findViewById(android.R.id.content);

        if (SharedPreferencesHelper.isDemonstrationShown(getApplicationContext())) {
            setContentView(new View(this));
        }
    }

    @Override
    protected void onStartClick() {
        // The flag is saved before leaving, so the next launch takes the returning-user path in
        // onCreate and onResume.
        SharedPreferencesHelper.setDemonstrationShown(getApplicationContext(), true);
        ScreensHelper.startMainActivity(this);
        super.onStartClick();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SplashScreen ss = new SplashScreen(this);

        content.addView(ss);

        // After 1500 ms the splash fades out. Only a returning user is sent on, once, and not
        // after the screen was closed; otherwise the demonstration stays.
        handler.postDelayed(() ->
                ss.removeAnimated(() -> {
                    if (!isFinishing() && SharedPreferencesHelper.isDemonstrationShown(getApplicationContext())) {
                        finish();
                        ScreensHelper.startMainActivity(this);
                    }
                })
                , 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending delayed step so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
