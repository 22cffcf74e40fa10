package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine that
 * serves every path the app calls, with its data in memory, seeded from seed.json beside it.
 * Logins issue keys; a call with an unknown key answers 401, the app's "user not found".
 * Start it with {@link #start(int)}, or run main with the port (default 8089).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    final JsonObject data;
    private int nextId = 1000;
    private volatile HttpError outage;

    interface Handler {
        Object handle(Request request) throws HttpError;
    }

    /** An error answer: the HTTP status and the message the app shows. */
    static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The values of one call, from its query, form, multipart or JSON body. */
    class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final List<String> points = new ArrayList<>();
        JsonObject body;

        String get(String name) {
            String value = params.get(name);
            if (value == null && body != null && body.has(name) && !body.get(name).isJsonNull()) {
                value = body.get(name).getAsString();
            }
            return value == null ? "" : value;
        }

        /** The account of the key sent with the call. */
        JsonObject user() throws HttpError {
            JsonObject user = sessions.get(get("key"));
            if (user == null) throw new HttpError(401, "User not found");
            return user;
        }
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        Routes.register(this);
    }

    /** Starts the server once per process; later calls return the one running. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port);
            running.http.start();
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stubs/server listening on http://localhost:" + running.http.getAddress().getPort() + "/");
    }

    /**
     * Makes every call answer as the backend does when it is down for maintenance (503), when it
     * no longer serves this version of the app (426) or when it has ended every session (401).
     * Status 0 ends it.
     */
    public static void outage(int status) {
        String message = status == 503 ? "The service is under maintenance"
                : status == 426 ? "This version of the app is no longer supported" : "User not found";
        running.outage = status == 0 ? null : new HttpError(status, message);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field has the value, or null. */
    JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** Every row of a table whose field has the value. */
    JsonArray filter(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) rows.add(object);
        }
        return rows;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String newKey(JsonObject user) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, user);
        return key;
    }

    /** Keeps an uploaded file and returns the address it is served at. */
    String keep(byte[] file, String baseUrl) {
        if (file == null || file.length == 0) return null;
        String name = "upload" + newId() + ".jpg";
        uploads.put(name, file);
        return baseUrl + "uploads/" + name;
    }

    static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Object answer;
        int status = 200;
        String type = "application/json";
        try {
            synchronized (this) {
                Request request = read(exchange);
                if (outage != null) throw outage;
                if (path.startsWith("uploads/") && uploads.containsKey(path.substring(8))) {
                    answer = uploads.get(path.substring(8));
                    type = "image/jpeg";
                } else {
                    Handler handler = routes.get(path);
                    if (handler == null && path.startsWith("tiles/")) handler = routes.get("tiles/");
                    if (handler == null) throw new HttpError(404, "No such path: " + path);
                    answer = handler.handle(request);
                }
            }
        } catch (HttpError error) {
            status = error.status;
            answer = message(error.getMessage());
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            if (path.startsWith("tiles/")) type = "image/png";
        } else if (answer instanceof String) {
            bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || body.length == 0) return request;
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        } else if (contentType.startsWith("application/json")) {
            request.body = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Request into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            name = URLDecoder.decode(name, StandardCharsets.UTF_8);
            value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            into.params.put(name, value);
            if (name.equals("point")) into.points.add(value);
        }
    }

    /** Splits a multipart body on its boundary; parts with a filename are files, the rest text. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) request.files.put(name, content);
                else request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        String marker = "; " + attribute + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) return null;
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A copy of a row with only the named fields. */
    static JsonObject pick(JsonObject row, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (row.has(field)) copy.add(field, row.get(field));
        }
        return copy;
    }
}
