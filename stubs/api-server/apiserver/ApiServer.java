package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the social network's HTTP API that the app's com.vk.api requests call:
 * POST /method/NAME with form parameters answers {"response": ...} or, for an unknown method or a
 * bad parameter, {"error": {"error_code": .., "error_msg": ..}}. Its data lives in memory, seeded
 * from data.json beside this file. Each method is one handler registered by name (Users.java).
 * GET /images/DIR/N/SIZE.png answers the picture images/DIR/N.png kept beside it (one for every
 * size; 404 when there is none).
 * Run alone: main(port, data file), both optional.
 */
public class ApiServer {

    /**
     * One API method: its parameters in, its "response" value out.
     */
    public interface Method {
        Object call(Map<String, String> params) throws ApiError;
    }

    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final String DATA = "stubs/api-server/apiserver/data.json";

    public final JSONObject data;
    private final Map<String, Method> methods = new HashMap<>();
    private final File dir;
    private final HttpServer http;

    public ApiServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        dir = dataFile.getAbsoluteFile().getParentFile();
        Users.register(this);
        Videos.register(this);
        Store.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/method/", this::handle);
        http.createContext("/images/", this::image);
        http.start();
    }

    /**
     * Starts a server on a free port with the seed data.
     */
    public static ApiServer start() throws IOException, JSONException {
        return new ApiServer(0, new File(DATA));
    }

    public void register(String name, Method method) {
        methods.put(name, method);
    }

    /**
     * The base URL the app's "api.url" setting takes.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/method/".length());
        Map<String, String> params = new HashMap<>();
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JSONObject answer = new JSONObject();
        try {
            Method method = methods.get(name);
            if (method == null) {
                throw new ApiError(3, "Unknown method passed");
            }
            synchronized (this) {
                answer.put("response", method.call(params));
            }
        } catch (ApiError e) {
            answer = new JSONObject(Map.of("error", new JSONObject(Map.of("error_code", e.code, "error_msg", e.getMessage()))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dir, path.substring(0, path.lastIndexOf('/')) + ".png");
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * An integer parameter; absent gives the default, anything but a number is error 100.
     */
    public static int intParam(Map<String, String> params, String name, int absent) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return absent;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: " + name + " not integer");
        }
    }

    /**
     * {"count": all, "items": the page from offset}.
     */
    public static JSONObject page(List<?> all, Map<String, String> params) throws ApiError {
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 100);
        if (offset < 0 || count < 0 || count > 1000) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: offset or count out of range");
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            items.put(all.get(i));
        }
        try {
            return new JSONObject().put("count", all.size()).put("items", items);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : DATA));
        System.out.println("API stand-in at " + server.url());
    }
}
