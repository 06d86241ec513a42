package com.lorritor.geosearch.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.lorritor.geosearch.helpers.DatesHelper;
import com.lorritor.geosearch.models.api_request_data.SendGeoRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.retrofit.CallRepeat;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcSimpleRetrofitCallback;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import java.util.Date;

import retrofit2.Call;

/**
 * Listens for location fixes from the GPS and network providers it is permitted to use and sends
 * each fix to the server with Tracking.sendGeo.
 */
public class LocationService extends Service implements LocationListener {

    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private boolean listening;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration is retried on every start until a permitted provider is found.
        if (!listening) {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            listening = requestUpdates(manager, LocationManager.GPS_PROVIDER, Manifest.permission.ACCESS_FINE_LOCATION)
                    | requestUpdates(manager, LocationManager.NETWORK_PROVIDER, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return START_STICKY;
    }

    @SuppressWarnings("MissingPermission")
    private boolean requestUpdates(LocationManager manager, String provider, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                || !manager.getAllProviders().contains(provider)) {
            return false;
        }
        manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * The fix time goes as the server's UTC date and the accuracy as the radius. An expired session
     * is met by signing in again and repeating the request; the answer is not shown anywhere.
     */
    @Override
    public void onLocationChanged(Location location) {
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS().sendGeo(new SendGeoRequestData(0,
                DatesHelper.serverGeoDateFormat.format(new Date(location.getTime())),
                location.getLatitude(), location.getLongitude(), location.getAccuracy()));

        call.enqueue(new JsonRpcSimpleRetrofitCallback(new CallRepeat<JsonRpcResponse<String>>(call)) {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ResponseError responseError) {
            }
        });
    }

    // Older Android versions call these three without default bodies.

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
