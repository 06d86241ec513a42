package com.lorritor.geosearch.retrofit.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore that keeps every cookie in SharedPreferences, so the session survives a restart
 * and every client built on a store of this kind shares it. Cookies are kept per host: the key is
 * host + "|" + cookie name.
 */
public class PersistentCookieStore implements CookieStore {
    //region ===================== Fields ======================

    private static final String COOKIE_PREFS = "CookiePrefs";
    private static final String SEPARATOR = "\t";

    private final SharedPreferences prefs;

    //endregion

    //region ===================== Constructor ======================

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    //endregion

    //region ===================== CookieStore ======================

    /**
     * Replaces the cookie of the same name for the host; a cookie with max age 0 only removes it.
     */
    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String key = uri.getHost() + "|" + cookie.getName();
        if (cookie.getMaxAge() == 0) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return cookies(uri.getHost() + "|");
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return cookies("");
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (String key : prefs.getAll().keySet()) {
            URI uri = URI.create("http://" + key.substring(0, key.indexOf('|')));
            if (!result.contains(uri)) {
                result.add(uri);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String key = uri.getHost() + "|" + cookie.getName();
        boolean contained = prefs.contains(key);
        prefs.edit().remove(key).apply();
        return contained;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean changed = !prefs.getAll().isEmpty();
        prefs.edit().clear().apply();
        return changed;
    }

    /**
     * The cookies that have not expired, of the keys that start with the prefix.
     */
    private List<HttpCookie> cookies(String keyPrefix) {
        List<HttpCookie> result = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            HttpCookie cookie = decode((String) entry.getValue());
            if (entry.getKey().startsWith(keyPrefix) && !cookie.hasExpired()) {
                result.add(cookie);
            }
        }
        return result;
    }

    //endregion

    //region ===================== Serialization ======================

    /**
     * name, value, domain, path, version, secure and the expiry time in milliseconds (-1 for a
     * session cookie), tab separated.
     */
    private static String encode(HttpCookie cookie) {
        long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        return cookie.getName() + SEPARATOR + cookie.getValue() + SEPARATOR + cookie.getDomain() + SEPARATOR
                + cookie.getPath() + SEPARATOR + cookie.getVersion() + SEPARATOR + cookie.getSecure() + SEPARATOR + expiry;
    }

    private static HttpCookie decode(String text) {
        String[] parts = text.split(SEPARATOR, -1);
        HttpCookie cookie = new HttpCookie(parts[0], parts[1]);
        cookie.setDomain(parts[2]);
        cookie.setPath(parts[3]);
        cookie.setVersion(Integer.parseInt(parts[4]));
        cookie.setSecure(Boolean.parseBoolean(parts[5]));
        long expiry = Long.parseLong(parts[6]);
        // The remaining lifetime; an expired cookie gets 0, which hasExpired() reports.
        cookie.setMaxAge(expiry < 0 ? -1 : Math.max(0, (expiry - System.currentTimeMillis()) / 1000));
        return cookie;
    }

    //endregion
}
