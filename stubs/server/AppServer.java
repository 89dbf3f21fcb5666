// Stand-in for the app's server: serves JSON and files from a directory and records token posts.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

    private final HttpServer server;
    private final Path root;
    private final List<Map<String, String>> tokens = new ArrayList<>();

    private AppServer(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    public static AppServer start(Path dir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        AppServer app = new AppServer(http, dir.toAbsolutePath().normalize());
        http.createContext("/", app::handle);
        http.start();
        return app;
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> tokens() {
        synchronized (tokens) {
            return new ArrayList<>(tokens);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/api/token")) {
                handleToken(exchange);
            } else {
                handleFile(exchange, path);
            }
        } finally {
            exchange.close();
        }
    }

    private void handleToken(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        String appId = form.get("app_id");
        String deviceToken = form.get("device_token");
        boolean ok = appId != null && !appId.isEmpty() && deviceToken != null && !deviceToken.isEmpty();
        if (ok) {
            Map<String, String> entry = new HashMap<>();
            entry.put("app_id", appId);
            entry.put("device_token", deviceToken);
            synchronized (tokens) {
                tokens.add(entry);
            }
        }
        String reply = ok ? "{\"status\":true}" : "{\"status\":false}";
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange, String path) throws IOException {
        Path file = root.resolve(path.substring(1));
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html" : "application/json";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args.length > 0 ? args[0] : ".");
        start(dir);
        System.out.println("AppServer serving " + dir.toAbsolutePath() + " on http://127.0.0.1:80/");
    }
}
