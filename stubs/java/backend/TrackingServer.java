/*
 * A stand-in for the operator's tracking service, which cannot be had here. It answers both
 * endpoints of retrofit/APIService on one port:
 * - SSO ("/client", form POST, the field "command" picks the action, plain-text body):
 *   loginGGSN (200 + the phone in 10 digits when a setting names it, else 403), login (msisdn,
 *   password: 200, 403 wrong, 402 blocked), getServiceKey (a one-time key for the SSO session's
 *   phone: 401 without a session, 403 without an account). Both logins set the cookie SSO_SESSION.
 * - JSON-RPC 2.0 ("/GeopoiskMobile"): Auth.*, Abonents.*, Tracking.* as the app calls them, with
 *   "success" as the result of an action and the error codes of retrofit/ErrorCodes. Auth.login
 *   sets the cookie API_SESSION; Abonents.*, Tracking.* and Auth.disable answer -31002 without it.
 * State is kept in memory; nothing is canned. SMS codes are printed ("SMS to 79001234567: 123456")
 * and read by lastCode(); so is every request with its result. Numbers are kept as the app sends
 * them: 11 digits, 7 and the 10 typed digits.
 *
 * From Java (tests): TrackingServer.start(0), getEndpoint(), the setters, lastCode(), stop().
 * From the command line (port defaults to 8080):
 *   java -cp <classes>:<gson.jar> backend.TrackingServer 8080
 *     -Dbackend.networkPhone=9001234567  the phone loginGGSN names (default: none, answers 403)
 *     -Dbackend.blocked=9001110000,...    blocked numbers
 *     -Dbackend.foreignPrefix=95          numbers whose 10 digits start with it are outside the operator
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public class TrackingServer {
    //region ===================== Constants ======================

    public static final String SSO_PATH = "/client";
    public static final String API_PATH = "/GeopoiskMobile";
    /** Cookie of the SSO session (loginGGSN, login), read by getServiceKey and Auth.registerGGSN. */
    public static final String SSO_COOKIE = "SSO_SESSION";
    /** Cookie of the API session that Auth.login opens. */
    public static final String API_COOKIE = "API_SESSION";
    public static final String SUCCESS = "success";
    public static final String DESCRIPTION = "Смотрите на карте, где находятся те, кто разрешил вам за ними следить.";
    public static final int DEFAULT_TRACK_DEPTH = 1;

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final JsonPrimitive OK = new JsonPrimitive(SUCCESS);

    //endregion

    //region ===================== State ======================

    /** An opened account: the SSO password, the service state, whom it follows, its fixes by time. */
    private static class Account {
        String password;
        boolean connected;
        int depth = DEFAULT_TRACK_DEPTH;
        final Map<Long, String> follows = new LinkedHashMap<>();
        final TreeMap<Long, JsonObject> fixes = new TreeMap<>();

        Account(String password) {
            this.password = password;
        }
    }

    /** A JSON-RPC error answer. */
    private static class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What goes back over HTTP, and the line printed for it. */
    private static class Reply {
        int status;
        String body = "";
        String cookie;
        String log;

        Reply(int status, String log) {
            this.status = status;
            this.log = log;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<Long, String> registrationCodes = new HashMap<>();
    private final Map<Long, String> lastCodes = new HashMap<>();
    private final Map<String, Long> ssoSessions = new HashMap<>();
    private final Map<String, Long> apiSessions = new HashMap<>();
    private final Map<String, Long> serviceKeys = new HashMap<>();

    private Long networkPhone;
    private final Set<Long> blocked = new HashSet<>();
    private String foreignPrefix;

    //endregion

    //region ===================== Start, stop, settings ======================

    private TrackingServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the port, or at a free one for 0. */
    public static TrackingServer start(int port) {
        try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
            HttpServer httpServer = HttpServer.create(address, 0);
            TrackingServer trackingServer = new TrackingServer(httpServer);
            httpServer.createContext("/", trackingServer::handle);
            httpServer.start();
            return trackingServer;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets accounts, sessions, codes, fixes and the settings. */
    public synchronized void reset() {
        accounts.clear();
        registrationCodes.clear();
        lastCodes.clear();
        ssoSessions.clear();
        apiSessions.clear();
        serviceKeys.clear();
        networkPhone = null;
        blocked.clear();
        foreignPrefix = null;
    }

    /** The last SMS code sent to the number (10 or 11 digits), or null. */
    public synchronized String lastCode(long msisdn) {
        return lastCodes.get(norm(msisdn));
    }

    /** The phone the operator's network names to loginGGSN; null: this machine is on no operator's network. */
    public synchronized void setNetworkPhone(Long msisdn) {
        networkPhone = msisdn == null ? null : norm(msisdn);
    }

    public synchronized void setBlocked(long msisdn, boolean isBlocked) {
        if (isBlocked) {
            blocked.add(norm(msisdn));
        } else {
            blocked.remove(norm(msisdn));
        }
    }

    /** Numbers whose 10 digits start with the prefix are outside the operator; null or "" for none. */
    public synchronized void setForeignPrefix(String prefix) {
        foreignPrefix = prefix;
    }

    //endregion

    //region ===================== HTTP ======================

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> cookies = cookies(exchange.getRequestHeaders().get("Cookie"));
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply = new Reply(405, "-> 405");
            } else if (SSO_PATH.equals(path)) {
                reply = sso(form(body), cookies);
            } else if (API_PATH.equals(path)) {
                reply = api(body, cookies);
            } else {
                reply = new Reply(404, "-> 404");
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "-> 500 " + e);
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + reply.log);
        if (reply.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", reply.cookie + "; Path=/");
        }
        String type = API_PATH.equals(path) ? "application/json" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static Map<String, String> cookies(List<String> headers) {
        Map<String, String> cookies = new HashMap<>();
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    String[] parts = pair.trim().split("=", 2);
                    if (parts.length == 2) {
                        cookies.put(parts[0], parts[1]);
                    }
                }
            }
        }
        return cookies;
    }

    //endregion

    //region ===================== SSO ======================

    private synchronized Reply sso(Map<String, String> form, Map<String, String> cookies) {
        String command = form.get("command");
        String log = command + (form.containsKey("msisdn") ? " " + form.get("msisdn") : "") + " -> ";
        if ("loginGGSN".equals(command)) {
            return networkPhone == null ? new Reply(403, log + 403) : ssoSession(networkPhone, log);
        }
        if ("login".equals(command)) {
            Long msisdn = parse(form.get("msisdn"));
            Account account = msisdn == null ? null : accounts.get(msisdn);
            if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
                return new Reply(403, log + 403);
            }
            return blocked.contains(msisdn) ? new Reply(402, log + 402) : ssoSession(msisdn, log);
        }
        if ("getServiceKey".equals(command)) {
            Long msisdn = ssoSessions.get(cookies.get(SSO_COOKIE));
            if (msisdn == null) {
                return new Reply(401, log + 401);
            }
            if (!accounts.containsKey(msisdn)) {
                return new Reply(403, log + "403 (" + msisdn + " has no account)");
            }
            String key = UUID.randomUUID().toString();
            serviceKeys.put(key, msisdn);
            Reply reply = new Reply(200, log + "200 key for " + msisdn);
            reply.body = key;
            return reply;
        }
        return new Reply(400, log + 400);
    }

    /** Opens an SSO session for the phone; the body is the phone in 10 digits. */
    private Reply ssoSession(long msisdn, String log) {
        String token = UUID.randomUUID().toString();
        ssoSessions.put(token, msisdn);
        Reply reply = new Reply(200, log + "200 " + msisdn);
        reply.body = ten(msisdn);
        reply.cookie = SSO_COOKIE + "=" + token;
        return reply;
    }

    //endregion

    //region ===================== JSON-RPC ======================

    private synchronized Reply api(String body, Map<String, String> cookies) {
        Reply reply = new Reply(200, null);
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        String method = null;
        JsonElement params = null;
        try {
            JsonObject request;
            try {
                request = new JsonParser().parse(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new RpcError(-32700, "Parse error");
            }
            response.add("id", request.get("id"));
            method = request.has("method") ? request.get("method").getAsString() : null;
            params = request.get("params");
            JsonObject p = params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
            JsonElement result;
            try {
                result = call(method, p, cookies, reply);
            } catch (RuntimeException e) {
                throw new RpcError(-32602, "Invalid params");
            }
            response.add("result", result);
            reply.log = method + " " + params + " -> " + result;
        } catch (RpcError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            response.add("error", error);
            reply.log = method + " " + params + " -> error " + e.code;
        }
        reply.body = gson.toJson(response);
        return reply;
    }

    private JsonElement call(String method, JsonObject p, Map<String, String> cookies, Reply reply) throws RpcError {
        if (method == null) {
            throw new RpcError(-32600, "Invalid request");
        }
        switch (method) {
            case "Auth.getInfo":
                return new JsonPrimitive(DESCRIPTION);

            case "Auth.registerGGSN": {
                Long msisdn = ssoSessions.get(cookies.get(SSO_COOKIE));
                if (msisdn == null) {
                    throw new RpcError(-31002, "No SSO session");
                }
                noAccount(msisdn);
                accounts.put(msisdn, new Account(null));
                return OK;
            }

            case "Auth.getRegistrationPassword": {
                long msisdn = operatorNumber(p);
                noAccount(msisdn);
                registrationCodes.put(msisdn, sms(msisdn));
                return OK;
            }

            case "Auth.registerByPassword": {
                long msisdn = msisdn(p);
                noAccount(msisdn);
                String code = registrationCodes.get(msisdn);
                if (code == null || !code.equals(p.get("password").getAsString())) {
                    throw new RpcError(-32602, "Wrong code");
                }
                registrationCodes.remove(msisdn);
                accounts.put(msisdn, new Account(code));
                return OK;
            }

            case "Auth.restorePassword": {
                long msisdn = msisdn(p);
                Account account = accounts.get(msisdn);
                if (account == null) {
                    throw new RpcError(-31011, "The number has no account");
                }
                account.password = sms(msisdn);
                return OK;
            }

            case "Auth.login": {
                long msisdn = msisdn(p);
                Long owner = serviceKeys.remove(p.get("key").getAsString());
                if (owner == null || owner != msisdn || !accounts.containsKey(msisdn)) {
                    throw new RpcError(-32602, "Wrong service key");
                }
                notBlocked(msisdn);
                accounts.get(msisdn).connected = true;
                String token = UUID.randomUUID().toString();
                apiSessions.put(token, msisdn);
                reply.cookie = API_COOKIE + "=" + token;
                return OK;
            }

            case "Auth.status": {
                long msisdn = msisdn(p);
                notBlocked(msisdn);
                Account account = accounts.get(msisdn);
                if (account == null || !account.connected) {
                    throw new RpcError(-31017, "The service is not connected");
                }
                return OK;
            }

            case "Auth.logout":
                apiSessions.remove(cookies.get(API_COOKIE));
                return OK;

            default:
                if (!method.startsWith("Abonents.") && !method.startsWith("Tracking.")
                        && !method.equals("Auth.disable")) {
                    throw new RpcError(-32601, "Method not found");
                }
                Long me = apiSessions.get(cookies.get(API_COOKIE));
                if (me == null) {
                    throw new RpcError(-31002, "This method is not available for current user");
                }
                notBlocked(me);
                return session(method, p, me, accounts.get(me));
        }
    }

    /** The methods that run in the caller's API session. */
    private JsonElement session(String method, JsonObject p, long me, Account account) throws RpcError {
        switch (method) {
            case "Auth.disable":
                account.connected = false;
                apiSessions.values().removeIf(msisdn -> msisdn == me);
                return OK;

            case "Abonents.getList": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, String> entry : account.follows.entrySet()) {
                    list.add(info(entry.getKey(), entry.getValue()));
                }
                return list;
            }

            case "Abonents.add": {
                long msisdn = operatorNumber(p);
                String alias = p.has("alias") ? p.get("alias").getAsString() : null;
                if (alias == null || alias.trim().isEmpty()) {
                    throw new RpcError(-31010, "Empty name");
                }
                if (msisdn == me || account.follows.containsKey(msisdn)) {
                    throw new RpcError(-31015, "The number is already in the list");
                }
                account.follows.put(msisdn, alias);
                return OK;
            }

            case "Abonents.del":
                account.follows.remove(msisdn(p));
                return OK;

            case "Abonents.getPermissionsList": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Account> entry : accounts.entrySet()) {
                    if (entry.getValue().follows.containsKey(me)) {
                        long msisdn = entry.getKey();
                        list.add(info(msisdn, account.follows.getOrDefault(msisdn, String.valueOf(msisdn))));
                    }
                }
                return list;
            }

            case "Abonents.delPermission": {
                Account follower = accounts.get(msisdn(p));
                if (follower != null) {
                    follower.follows.remove(me);
                }
                return OK;
            }

            case "Abonents.delAllPermissions":
                for (Account other : accounts.values()) {
                    other.follows.remove(me);
                }
                return OK;

            case "Tracking.sendGeo": {
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                format.setLenient(false);
                long time;
                try {
                    time = format.parse(p.get("datetime").getAsString()).getTime();
                } catch (ParseException e) {
                    throw new RpcError(-31005, "Date format error");
                }
                // Kept as SubscriberPosition reads it: coords, radius and the time in epoch milliseconds.
                JsonObject coords = new JsonObject();
                coords.addProperty("latitude", p.get("latitude").getAsDouble());
                coords.addProperty("longitude", p.get("longitude").getAsDouble());
                JsonObject position = new JsonObject();
                position.add("coords", coords);
                position.addProperty("radius", p.get("radius").getAsDouble());
                position.addProperty("datetimeStart", String.valueOf(time));
                account.fixes.put(time, position);
                return OK;
            }

            case "Tracking.loadPosition": {
                TreeMap<Long, JsonObject> fixes = visibleFixes(me, account, msisdn(p));
                return fixes.isEmpty() ? new JsonObject() : fixes.lastEntry().getValue();
            }

            case "Tracking.loadPath": {
                long msisdn = msisdn(p);
                TreeMap<Long, JsonObject> fixes = visibleFixes(me, account, msisdn);
                Account owner = accounts.get(msisdn);
                long since = System.currentTimeMillis() - (owner == null ? DEFAULT_TRACK_DEPTH : owner.depth) * DAY;
                JsonArray path = new JsonArray();
                for (JsonObject position : fixes.tailMap(since).values()) {
                    path.add(position);
                }
                return path;
            }

            case "Tracking.getTrackDepth":
                return new JsonPrimitive(account.depth);

            case "Tracking.setTrackDepthAll":
                account.depth = p.get("depth").getAsInt();
                return OK;

            default:
                throw new RpcError(-32601, "Method not found");
        }
    }

    //endregion

    //region ===================== Helpers ======================

    /** The fixes of the caller or of a number it follows, oldest first; -31004 for other numbers. */
    private TreeMap<Long, JsonObject> visibleFixes(long me, Account account, long msisdn) throws RpcError {
        if (msisdn != me && !account.follows.containsKey(msisdn)) {
            throw new RpcError(-31004, "The number is not in your list");
        }
        Account owner = accounts.get(msisdn);
        return owner == null ? new TreeMap<>() : owner.fixes;
    }

    private void noAccount(long msisdn) throws RpcError {
        if (accounts.containsKey(msisdn)) {
            throw new RpcError(-31007, "The number is already registered");
        }
    }

    private void notBlocked(long msisdn) throws RpcError {
        if (blocked.contains(msisdn)) {
            throw new RpcError(-31009, "The service is blocked");
        }
    }

    private static JsonObject info(long msisdn, String alias) {
        JsonObject info = new JsonObject();
        info.addProperty("msisdn", msisdn);
        info.addProperty("alias", alias);
        return info;
    }

    /** Makes a new code, "sends" it (prints it) and remembers it for lastCode. */
    private String sms(long msisdn) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        lastCodes.put(msisdn, code);
        System.out.println("SMS to " + msisdn + ": " + code);
        return code;
    }

    private static long msisdn(JsonObject p) {
        return norm(p.get("msisdn").getAsLong());
    }

    /** The params' msisdn when it is well formed (-31004) and on the operator's network (-31013). */
    private long operatorNumber(JsonObject p) throws RpcError {
        long msisdn = msisdn(p);
        if (msisdn < 70000000000L || msisdn > 79999999999L) {
            throw new RpcError(-31004, "MSISDN format error");
        }
        if (foreignPrefix != null && !foreignPrefix.isEmpty() && ten(msisdn).startsWith(foreignPrefix)) {
            throw new RpcError(-31013, "The number is outside the operator");
        }
        return msisdn;
    }

    /** 10 digits get the leading 7 the app puts before typed phones; anything else stays. */
    private static long norm(long msisdn) {
        return msisdn >= 1000000000L && msisdn <= 9999999999L ? 70000000000L + msisdn : msisdn;
    }

    private static Long parse(String msisdn) {
        try {
            return norm(Long.parseLong(msisdn));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The 10 digits the user types, without the leading 7. */
    private static String ten(long msisdn) {
        String digits = String.valueOf(msisdn);
        return digits.length() == 11 ? digits.substring(1) : digits;
    }

    //endregion

    //region ===================== Command line ======================

    public static void main(String[] args) {
        TrackingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String phone = System.getProperty("backend.networkPhone");
        if (phone != null && !phone.isEmpty()) {
            server.setNetworkPhone(Long.parseLong(phone));
        }
        for (String number : System.getProperty("backend.blocked", "").split(",")) {
            if (!number.trim().isEmpty()) {
                server.setBlocked(Long.parseLong(number.trim()), true);
            }
        }
        server.setForeignPrefix(System.getProperty("backend.foreignPrefix"));
        System.out.println("Tracking stand-in at " + server.getEndpoint() + ", network phone " + server.networkPhone
                + ", blocked " + server.blocked + ", foreign prefix " + server.foreignPrefix);
    }

    //endregion
}
