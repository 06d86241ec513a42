/*
 * Builds and caches the APIService proxies. There are three, each created on first use. The HTTPS
 * and HTTP ones keep cookies in a PersistentCookieStore over the application context, and a second
 * HTTPS one has no cookie jar. Every client logs requests at BASIC level and uses one timeout for
 * connect, read and write. The base URL is the geosearch.endpoint system property when it is set,
 * otherwise the endpoint passed in.
 */
package com.lorritor.geosearch.retrofit;

import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.retrofit.cookies.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    
    public static final String ENDPOINT_HTTPS = "https://tracking.example/";
    public static final String ENDPOINT_HTTP = "http://tracking.example/";

    /**
     * Used as seconds at every call site: 60*60*2 = 7200 s, which is two hours each for connect,
     * read and write.
     */
    public static final int TIMEOUT = 60 * 60 * 2;

    private static APIService apiServiceHTTPS;
    private static APIService apiServiceHTTP;
    private static APIService apiServiceWithoutCookieHTTPS;
    
    public static APIService getAPIServiceHTTPS() {
        if (apiServiceHTTPS == null) {
            apiServiceHTTPS = createRetrofit(ENDPOINT_HTTPS).create(APIService.class);
        }
        return apiServiceHTTPS;
    }

    /**
     * Clears only the two cookie-backed services. The next getAPIServiceHTTPS or getAPIServiceHTTP
     * call builds a new client with a new CookieManager, while apiServiceWithoutCookieHTTPS keeps
     * its cached instance.
     */
    public static void resetAPIServices() {
        apiServiceHTTPS = null;
        apiServiceHTTP = null;
    }

    public static APIService getAPIServiceWithoutCookieHTTPS() {
        if (apiServiceWithoutCookieHTTPS == null) {
            apiServiceWithoutCookieHTTPS = createRetrofitWithoutCookie(ENDPOINT_HTTPS).create(APIService.class);
        }
        return apiServiceWithoutCookieHTTPS;
    }

    public static APIService getAPIServiceHTTP() {
        if (apiServiceHTTP == null) {
            apiServiceHTTP = createRetrofit(ENDPOINT_HTTP).create(APIService.class);
        }
        return apiServiceHTTP;
    }

    /**
     * Public, unlike createRetrofit, and builds a new client on each call. Without a cookie jar,
     * OkHttp keeps no cookies the server sends.
     */
    public static Retrofit createRetrofitWithoutCookie(String endpoint) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        httpClient.writeTimeout(TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        httpClient.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        // Retrofit requires a base URL that ends with '/'. Both endpoint constants do, and a
        // property value must as well.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("geosearch.endpoint", endpoint))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }
    
    private static Retrofit createRetrofit(String endpoint) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Each call creates its own CookieManager over the persistent store and accepts cookies
        // from any server. JavaNetCookieJar adapts that manager for OkHttp.
        CookieHandler cookieHandler =  new CookieManager(new PersistentCookieStore(GeoSearchApplication.getAppContext()), CookiePolicy.ACCEPT_ALL);
        httpClient.cookieJar(new JavaNetCookieJar(cookieHandler));
        httpClient.addInterceptor(logging);
        httpClient.writeTimeout(TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        httpClient.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("geosearch.endpoint", endpoint))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }
}
