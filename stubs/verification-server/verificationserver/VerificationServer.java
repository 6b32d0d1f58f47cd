package verificationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the phone-verification server that libverify's ClientApiRequests call: an HTTP
 * server on 127.0.0.1 answering GET /API?params with a JSON object.
 *   phoneinfo?phone=P             {"status":"OK","valid":true|false} (valid: 10 to 15 digits, '+' allowed)
 *   verify?service=S&phone=P&...  {"status":"OK","session_id":"N"}; the request is kept in sessions
 * A missing or empty phone or service, or another API, answers {"status":"ERROR"}.
 * Run: java verificationserver.VerificationServer [port] (8480 by default, the library's default endpoint).
 */
public final class VerificationServer {
    public final List<Map<String, String>> sessions = new ArrayList<>();
    private final HttpServer server;

    public VerificationServer(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nv = pair.split("=", 2);
            params.put(nv[0], nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "");
        }
        String api = exchange.getRequestURI().getPath().substring(1);
        String phone = params.getOrDefault("phone", "");
        String body = "{\"status\":\"ERROR\"}";
        if (api.equals("phoneinfo") && !phone.isEmpty()) {
            body = "{\"status\":\"OK\",\"valid\":" + phone.matches("\\+?[0-9]{10,15}") + "}";
        } else if (api.equals("verify") && !phone.isEmpty() && !params.getOrDefault("service", "").isEmpty()) {
            synchronized (this.sessions) {
                this.sessions.add(params);
                body = "{\"status\":\"OK\",\"session_id\":\"" + this.sessions.size() + "\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new VerificationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8480).getPort();
        System.out.println("verification server on 127.0.0.1:" + port);
    }
}
