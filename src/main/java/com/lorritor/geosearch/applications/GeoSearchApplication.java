/*
 * Sets up process-wide services when the app starts and exposes the application context through
 * static helpers. onCreate starts crash reporting and Yandex Metrica, stores the context in a
 * static field and sets the default Realm configuration. It then fires an asynchronous request for
 * the service description, which is saved to shared preferences if a body arrives. getAppContext,
 * getS, getC and isInternetAvailible all depend on the stored context, so they work only after
 * onCreate has assigned it.
 */
package com.lorritor.geosearch.applications;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.crashlytics.android.Crashlytics;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.models.api_request_data.GetServiceInfoRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.yandex.metrica.YandexMetrica;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeoSearchApplication extends Application {

    public static final boolean DEBUG = false;

    private static final String TAG = "GeoSearchApplication ";

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Initialisation of Yandex Metrica.
        YandexMetrica.activate(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
        // Until this runs, getAppContext returns null and getS, getC and isInternetAvailible throw
        // on the null field.
        context = getApplicationContext();

        // Initialisation of Realm.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder(this)
                .name("geosearch.realm")
                .build();
        // Makes the file named geosearch.realm the default for later default-instance lookups.
        Realm.setDefaultConfiguration(realmConfig);

        // Runs asynchronously and onCreate returns without waiting; failures are ignored, so the
        // stored description keeps whatever value it had before.
        RetrofitHelper.getAPIServiceWithoutCookieHTTPS().getServiceInfo( new GetServiceInfoRequestData(2) ).enqueue(new Callback<JsonRpcResponse<String>>() {
            @Override
            public void onResponse(Call<JsonRpcResponse<String>> call, Response<JsonRpcResponse<String>> response) {

                JsonRpcResponse<String> body = response.body();
                // Retrofit gives a null body for a non-successful HTTP response, so nothing is
                // saved in that case.
                if(body != null) {
                    SharedPreferencesHelper.saveServiceDesription(response.body().getResult());
                }
            }
            @Override
            public void onFailure(Call<JsonRpcResponse<String>> call, Throwable t) {

            }
        });
    }

    public static Context getAppContext() {
        return context;
    }

    public static String getS(int resourceId) {
        return context.getResources().getString(resourceId);
    }
    public static int getC(int resourceId){return context.getResources().getColor(resourceId);}

    /**
     * Получение состояния интернета
     * @return true, если интернет есть, иначе false
     */
    public static boolean isInternetAvailible(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline; a
        // network that is still connecting counts as available.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
