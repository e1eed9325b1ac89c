/*
 * Replacement for the outside services the app talks to (ad config and ad answers, the anti SDK's
 * config service, the report/log endpoints), which can't be had here: one HTTP server on
 * 127.0.0.1, at the port of the app's base URL setting. Runs and tests start it; each service is a
 * handler of its own in this package.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LocalServices {
    public static final int PORT = 18080;
    private static HttpServer server;

    private LocalServices() {
    }

    /** Starts the services once; later calls while they run do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + PORT + " is taken", e);
        }
        // Each replacement service registers its paths here.
        server.createContext("/sls/", new LogService());
        server.createContext(ValdanorAdService.PREFIX, new ValdanorAdService());
        server.createContext(LiquidAdService.PREFIX, new LiquidAdService());
        server.createContext(AntiConfigService.PREFIX, new AntiConfigService());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Answers a request with the status and JSON text; an empty text sends no body. */
    static void answer(HttpExchange exchange, int code, String json) throws IOException {
        answer(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void answer(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** The parameters of a raw query text, decoded. */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
