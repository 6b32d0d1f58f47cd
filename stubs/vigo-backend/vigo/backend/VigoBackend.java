/*
 * Stand-in for the vigo.sdk backend (perception config and feedback), which can't be had here.
 * In memory, on 127.0.0.1:
 *   GET  /config?svcid=S     the perception config of S as JSON, 404 for an unknown svcid
 *   POST /feedback           form svcid, wid, response; kept in the order received
 * Run: java vigo.backend.VigoBackend [port] [configs.properties]  (svcid=config JSON per line)
 */
package vigo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class VigoBackend {
    private final HttpServer server;
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());

    public VigoBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", this::config);
        server.createContext("/feedback", this::feedback);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void putConfig(String svcid, String json) {
        configs.put(svcid, json);
    }

    /** The feedback received so far, each with its svcid, wid and response. */
    public List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange ex) throws IOException {
        String json = configs.get(form(ex.getRequestURI().getRawQuery()).getOrDefault("svcid", ""));
        if (json == null) send(ex, 404, "{\"error\":\"unknown svcid\"}");
        else send(ex, 200, json);
    }

    private void feedback(HttpExchange ex) throws IOException {
        Map<String, String> answer = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        feedback.add(answer);
        send(ex, 200, "{\"ok\":true}");
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        VigoBackend backend = new VigoBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        Properties seed = new Properties();
        try (FileReader in = new FileReader(args.length > 1 ? args[1] : "stubs/vigo-backend/configs.properties")) {
            seed.load(in);
        }
        for (String svcid : seed.stringPropertyNames()) {
            backend.putConfig(svcid, seed.getProperty(svcid));
        }
        System.out.println("vigo backend stand-in at " + backend.baseUrl());
    }
}
