package com.lorritor.geosearch;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.retrofit.RetrofitHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.TrackingServer;
import host.HostApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a clean stand-in backend and fresh Retrofit clients for each test, the
 * manifest's permissions granted, and the main looper run while the network answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    protected TrackingServer server;
    protected Application app;

    @Before
    public void startClean() {
        server = HostApplication.server();
        server.reset();
        RetrofitHelper.resetAPIServices();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            settle(50);
        }
    }

    /** Runs the main looper for about the given time, letting answers from the network arrive. */
    protected static void settle(long millis) {
        for (long t = 0; t < millis; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The loading dialog, if the dialog shown last is one and still showing; else null. */
    protected static Dialog loading() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof ProgressDialog && latest.isShowing() ? latest : null;
    }

    /**
     * A returning user: the phone's account exists and the app holds its phone and password, as
     * after a sign-in; the first request then signs the client in again by itself.
     */
    protected Phone signedIn(String phone) {
        Phone me = new Phone(server, phone).register();
        SharedPreferencesHelper.setDemonstrationShown(app, true);
        SharedPreferencesHelper.setUserPhone(app, phone);
        SharedPreferencesHelper.setUserPassword(app, me.password);
        SharedPreferencesHelper.setPhoneConfirmed(app, true);
        SharedPreferencesHelper.setServiceState(app, 1);
        return me;
    }
}
