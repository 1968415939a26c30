/*
 * Stand-in for the app's own server (it can't be had here): a plain HTTP server on 127.0.0.1, on a port the
 * OS picks, that answers in the shapes the app parses (ApiResponse: code, message, data; code 1 = success).
 * Whoever starts it points the app at it: System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl()).
 *
 * The app's request paths and parameter names are hidden (they read as "" here), so its account, settings and
 * sync requests all come to the base path with unnamed values; they are told apart by the method and by the
 * values sent, in the order the client put them:
 *   PUT, 4 values (username, password, question, answer)  registers the account and signs it in;
 *   POST, 2 values (username, password)                   signs in;
 *   POST, 2 values (new password, the signed-in account's password, no account named as the first)
 *                                                         changes that account's password;
 *   POST, 1 value that is JSON (settings, favourites)      is kept for the signed-in account;
 *   POST, 1 other value                                    signs in by a token this server issued;
 *   POST with a file (profile pictures)                    answers the signed-in account;
 *   GET, no value                                          answers the signed-in account (the last sign-in);
 *   GET, 1 value                                           looks an account up by name;
 *   DELETE (username, password, ...)                       deletes the account.
 * Requests under the base path (the VIP and purchase requests, whose own paths are appended to it) are all
 * answered as unpaid: the price request gets a small price list, other lists are empty and orders, payments
 * and trial VIP are refused. No account is ever made VIP by this server. Every other request gets code 0 and
 * no data (the server-signed checks never pass here).
 * Tracks (the app's track sync names its own paths under the base path; values are named, with the token
 * a sign-in answered): GET /track/list answers the account's tracks with their points; POST /track/upload
 * keeps a track ("track", "points") and answers its new cloud id; POST /track/update changes a kept track
 * ("track" with its cloudId); POST /track/delete removes the tracks of the comma-joined "ids". Without a
 * known token they are refused.
 * What it keeps lives in memory while it runs.
 */
package app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

    private static final String BASE_PATH = "/api";

    private static final class Account {
        int id;
        String username;
        String password;
        String question;
        String answer;
        String token;
        long registerTime;
        long loginTime;
        final List<String> synced = new ArrayList<>();
        final Map<Integer, JsonObject> tracks = new LinkedHashMap<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<String> syncedWithoutAccount = new ArrayList<>();
    private Account signedIn;
    private int nextId = 1;
    private int nextTrackId = 1;
    private HttpServer server;

    /** Starts listening on 127.0.0.1, on a free port. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Stops listening. The server is let go outside the lock: its stop waits for the dispatcher thread, which may be
     * answering a request and waiting for the lock itself.
     */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The address to give the app (ServerConfig's setting), e.g. http://127.0.0.1:40123/api. */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            answer = answer(exchange);
        } catch (RuntimeException e) {
            answer = reply(0, "stand-in server: " + e, null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith(BASE_PATH + TRACK_PATH)) {
            Map<String, String> named = new LinkedHashMap<>();
            namedValues(exchange.getRequestURI().getRawQuery(), named);
            namedValues(new String(body, StandardCharsets.UTF_8), named);
            synchronized (this) {
                return tracks(method, path.substring((BASE_PATH + TRACK_PATH).length()), named);
            }
        }
        if (!BASE_PATH.equals(path)) {
            return "GET".equals(method) && (BASE_PATH + PRICE_PATH).equals(path) ? prices() : unpaid(method);
        }
        if (contentType != null && contentType.startsWith("multipart/")) {
            return profile();
        }
        List<String> values = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            values.addAll(unnamedValues(query));
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType != null && contentType.contains("json")) {
            values.add(text);
        } else if (!text.isEmpty()) {
            values.addAll(unnamedValues(text));
        }
        synchronized (this) {
            switch (method) {
                case "GET":
                    if (values.isEmpty()) {
                        return signedInAccount();
                    }
                    return values.size() == 1 ? lookUp(values.get(0)) : refused();
                case "PUT":
                    return values.size() >= 4 ? register(values) : refused();
                case "DELETE":
                    return values.size() >= 2 ? delete(values.get(0), values.get(1)) : refused();
                case "POST":
                    if (values.size() == 2) {
                        return isPasswordChange(values) ? changePassword(values.get(0)) : signIn(values.get(0), values.get(1));
                    }
                    if (values.size() == 1) {
                        return isJson(values.get(0)) ? keep(values.get(0)) : signInByToken(values.get(0));
                    }
                    return refused();
                default:
                    return refused();
            }
        }
    }

    // ---- accounts ----

    private JsonObject register(List<String> values) {
        String username = values.get(0).trim();
        String password = values.get(1);
        if (username.isEmpty() || password.isEmpty()) {
            return reply(0, "username and password are needed", null);
        }
        if (accounts.containsKey(username)) {
            return reply(0, "this username is taken", null);
        }
        Account account = new Account();
        account.id = nextId++;
        account.username = username;
        account.password = password;
        account.question = values.get(2);
        account.answer = values.get(3);
        account.registerTime = System.currentTimeMillis();
        accounts.put(username, account);
        return signedIn(account, "registered");
    }

    private JsonObject signIn(String username, String password) {
        Account account = accounts.get(username.trim());
        if (account == null || !account.password.equals(password)) {
            return reply(0, "wrong username or password", null);
        }
        return signedIn(account, "signed in");
    }

    /** A password change (new, old) of the signed-in account: no account has the first value as its name, and
     * the second is the signed-in account's password. */
    private boolean isPasswordChange(List<String> values) {
        return signedIn != null && !accounts.containsKey(values.get(0).trim()) && signedIn.password.equals(values.get(1));
    }

    private JsonObject changePassword(String password) {
        if (password.isEmpty()) {
            return reply(0, "a password is needed", null);
        }
        signedIn.password = password;
        return reply(1, "password changed", null);
    }

    private JsonObject signInByToken(String token) {
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return signedIn(account, "signed in");
            }
        }
        return reply(0, "unknown or expired sign-in", null);
    }

    private JsonObject signedIn(Account account, String message) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.loginTime = System.currentTimeMillis();
        signedIn = account;
        return reply(1, message, user(account));
    }

    private JsonObject signedInAccount() {
        return signedIn == null ? reply(0, "not signed in", null) : reply(1, "", user(signedIn));
    }

    private JsonObject lookUp(String username) {
        Account account = accounts.get(username.trim());
        return account == null ? reply(0, "no such user", null) : reply(1, "", user(account));
    }

    private JsonObject delete(String username, String password) {
        Account account = accounts.get(username.trim());
        if (account == null || !account.password.equals(password)) {
            return reply(0, "wrong username or password", null);
        }
        accounts.remove(account.username);
        if (signedIn == account) {
            signedIn = null;
        }
        return reply(1, "deleted", null);
    }

    private synchronized JsonObject profile() {
        return signedInAccount();
    }

    /** Settings and favourites the app syncs: kept for the signed-in account. */
    private JsonObject keep(String json) {
        if (signedIn != null) {
            signedIn.synced.add(json);
        } else {
            syncedWithoutAccount.add(json);
        }
        return reply(1, "saved", new JsonPrimitive(true));
    }

    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("username", account.username);
        user.addProperty("nickname", account.username);
        user.addProperty("token", account.token);
        user.addProperty("question", account.question);
        user.addProperty("timeRegister", account.registerTime);
        user.addProperty("timeLogin", account.loginTime);
        user.addProperty("vip", false);
        user.addProperty("timeOutVip", 0L);
        return user;
    }

    // ---- tracks ----

    private static final String TRACK_PATH = "/track/";

    private JsonObject tracks(String method, String action, Map<String, String> values) {
        Account account = null;
        String token = values.get("token");
        for (Account a : accounts.values()) {
            if (token != null && token.equals(a.token)) {
                account = a;
            }
        }
        if (account == null) {
            return reply(0, "not signed in", null);
        }
        if ("GET".equals(method) && "list".equals(action)) {
            JsonArray list = new JsonArray();
            for (JsonObject track : account.tracks.values()) {
                list.add(track.deepCopy());
            }
            return reply(1, "", list);
        }
        if (!"POST".equals(method)) {
            return refused();
        }
        switch (action) {
            case "upload": {
                JsonObject track = jsonObject(values.get("track"));
                if (track == null) {
                    return reply(0, "no track", null);
                }
                int id = nextTrackId++;
                track.addProperty("cloudId", id);
                String points = values.get("points");
                track.add("points", points == null ? new JsonArray() : JsonParser.parseString(points));
                account.tracks.put(id, track);
                return reply(1, "uploaded", new JsonPrimitive(id));
            }
            case "update": {
                JsonObject track = jsonObject(values.get("track"));
                JsonObject kept = track == null || !track.has("cloudId") ? null : account.tracks.get(track.get("cloudId").getAsInt());
                if (kept == null) {
                    return reply(0, "no such track", null);
                }
                for (Map.Entry<String, JsonElement> e : track.entrySet()) {
                    kept.add(e.getKey(), e.getValue());
                }
                return reply(1, "updated", new JsonPrimitive(true));
            }
            case "delete": {
                String ids = values.get("ids");
                int removed = 0;
                for (String id : (ids == null ? "" : ids).split(",")) {
                    try {
                        if (account.tracks.remove(Integer.parseInt(id.trim())) != null) {
                            removed++;
                        }
                    } catch (NumberFormatException ignored) {
                        // not an id
                    }
                }
                return reply(1, "deleted", new JsonPrimitive(removed));
            }
            default:
                return refused();
        }
    }

    private static JsonObject jsonObject(String value) {
        if (value == null || !isJson(value)) {
            return null;
        }
        JsonElement element = JsonParser.parseString(value);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** The named values of a query or form into {@code into}. */
    private static void namedValues(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // ---- VIP and purchases: always unpaid ----

    /** The VIP price request's path as it comes over the wire, right after the base path (the app hides it;
     * this is what the server sees). */
    private static final String PRICE_PATH = "KJaOPKWYPEOHRHHWKIZJG";

    /** A small price list (id, price, day, info): only offered; buying any of it is refused like every order. */
    private static JsonObject prices() {
        JsonArray list = new JsonArray();
        int[][] offers = {{1, 30}, {2, 365}};
        double[] price = {6, 48};
        for (int i = 0; i < offers.length; i++) {
            JsonObject product = new JsonObject();
            product.addProperty("id", offers[i][0]);
            product.addProperty("price", price[i]);
            product.addProperty("day", offers[i][1]);
            product.addProperty("info", offers[i][1] + " days");
            list.add(product);
        }
        return reply(1, "", list);
    }

    private static JsonObject unpaid(String method) {
        if ("GET".equals(method)) {
            return reply(1, "", new JsonArray());
        }
        return reply(0, "not paid: the stand-in server takes no payment and grants no VIP", null);
    }

    private static JsonObject refused() {
        return reply(0, "not available on the stand-in server", null);
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.addProperty("error", code != 1);
        answer.add("data", data);
        return answer;
    }

    // ---- request reading ----

    /** The values sent without a name (the app's hidden parameter names), in order. */
    private static List<String> unnamedValues(String form) throws UnsupportedEncodingException {
        List<String> values = new ArrayList<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (eq >= 0 && URLDecoder.decode(name, "UTF-8").isEmpty()) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static boolean isJson(String value) {
        String v = value.trim();
        if (!(v.startsWith("{") || v.startsWith("["))) {
            return false;
        }
        try {
            JsonParser.parseString(v);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
