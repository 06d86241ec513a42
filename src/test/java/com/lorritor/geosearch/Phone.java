/*
 * A test client that plays a second phone against TrackingServer. It sends JSON-RPC calls and SSO
 * form posts to the same endpoint and keeps its own cookies between requests. register reads the
 * SMS code straight from the server, registers, then goes on to connect. connect needs password to
 * be set first, either by register or by assigning it, and signs in through SSO before Auth.login.
 * Every request goes through post, which turns a non-200 status or an IO failure into an
 * AssertionError.
 */
package com.lorritor.geosearch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.TrackingServer;

/**
 * Another phone on the stand-in backend, sending what a second app instance would send, over
 * plain HTTP with cookies of its own.
 */
public class Phone {

    /**
     * The ten digits as typed in the app; msisdn adds a leading 7, so 9001234567 becomes
     * 79001234567.
     */
    public final String phone;
    public final long msisdn;
    /**
     * Filled by register from the server's last code; tests may assign it before calling connect.
     */
    public String password;

    private final TrackingServer server;
    /**
     * Keyed by cookie name, with the whole "name=value" pair as the value; insertion order sets
     * the order in the Cookie header.
     */
    private final Map<String, String> cookies = new LinkedHashMap<>();

    public Phone(TrackingServer server, String phone) {
        this.server = server;
        this.phone = phone;
        // A phone containing non-digits makes parseLong throw.
        this.msisdn = Long.parseLong("7" + phone);
    }

    /** Opens the account with the SMS code and connects the service, as registration does. */
    public Phone register() {
        // The server produces a code for this msisdn, which lastCode then returns.
        call("Auth.getRegistrationPassword", "{\"msisdn\":" + msisdn + "}");
        password = server.lastCode(msisdn);
        call("Auth.registerByPassword", "{\"msisdn\":" + msisdn + ",\"password\":\"" + password + "\"}");
        return connect();
    }

    /** SSO sign-in with the password, then a service key opens the API session. */
    public Phone connect() {
        // The form uses the bare phone, while the JSON calls use msisdn; the reply is ignored, but
        // any cookies it sets are kept.
        sso("command=login&msisdn=" + phone + "&password=" + password);
        // The reply body is used as the key exactly as received.
        String key = sso("command=getServiceKey&serviceID=1");
        call("Auth.login", "{\"msisdn\":" + msisdn + ",\"key\":\"" + key + "\"}");
        return this;
    }

    /** Sends a fix of this phone, taken the given number of minutes ago. */
    public void sendFix(double latitude, double longitude, double radius, int minutesAgo) {
        // minutesAgo * 60000L is computed as a long; 5 gives a time 300000 ms in the past.
        String datetime = com.lorritor.geosearch.helpers.DatesHelper.serverGeoDateFormat
                .format(new java.util.Date(System.currentTimeMillis() - minutesAgo * 60000L));
        call("Tracking.sendGeo", "{\"datetime\":\"" + datetime + "\",\"latitude\":" + latitude
                + ",\"longitude\":" + longitude + ",\"radius\":" + radius + "}");
    }

    /** A JSON-RPC call; fails the test on a JSON-RPC error. */
    public JsonElement call(String method, String params) {
        // params must already be JSON text, because it is pasted into the JSON-RPC 2.0 envelope as
        // is, with id 1.
        JsonObject answer = new JsonParser().parse(post("GeopoiskMobile", "application/json",
                "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + method + "\",\"params\":" + params + "}"))
                .getAsJsonObject();
        if (answer.has("error")) {
            throw new AssertionError(method + ": " + answer.get("error"));
        }
        return answer.get("result");
    }

    private String sso(String form) {
        return post("client", "application/x-www-form-urlencoded", form);
    }

    private String post(String path, String type, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getEndpoint() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            connection.setRequestProperty("Cookie", String.join("; ", cookies.values()));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // The error names the request body so that a failing test shows which call it was.
            if (connection.getResponseCode() != 200) {
                throw new AssertionError(body + ": HTTP " + connection.getResponseCode());
            }
            // HttpURLConnection gives the status line index 0 with a null key, so the scan starts
            // at 1 and stops at the first missing key.
            for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
                if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
                    // "sid=abc; Path=/" keeps "sid=abc" under key "sid"; a later cookie with the
                    // same name replaces it.
                    String pair = connection.getHeaderField(i).split(";")[0];
                    cookies.put(pair.substring(0, pair.indexOf('=')), pair);
                }
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(text);
            }
            return text.toString(StandardCharsets.UTF_8.name());
        } catch (java.io.IOException e) {
            // IO failures become AssertionError so the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }
}
