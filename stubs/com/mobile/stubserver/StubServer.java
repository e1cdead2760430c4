/*
 * Stand-in for the outside servers the app talks to (weather, location, news, wallpapers, client update,
 * remote settings, A/B tests, locale provisioning, promotion specs, uninstall page). Not part of the app:
 * runs and tests start it on 127.0.0.1; the JVM proxy settings send the app's http traffic here, and each
 * request goes to the handler registered for its host (or, for addresses that a setting points here, its path).
 * The handlers compute their answers from the request and from the data files under stubs/data/.
 */
package com.mobile.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {
    private static final Map<String, HttpHandler> HOSTS = new LinkedHashMap<String, HttpHandler>();
    private static final Map<String, HttpHandler> PATHS = new LinkedHashMap<String, HttpHandler>();

    static {
        // each area registers its handlers here, e.g. host("weather.example.com", new WeatherHandler());
        host("where.yahooapis.com", new WeatherHandler());
        host("query.yahooapis.com", new WeatherHandler());
        host("weather.yahooapis.com", new WeatherHandler());
        host("freegeoip.net", new WeatherHandler());
        host("provision.example", new NewsHandler());
        path("/api/infostream/", new NewsHandler());
        PromotionHandler.register();
        host("wallpaper-api.example", new WallpaperHandler());
        host("update-api.example", new UpdateHandler());
        host("settings-api.example", new SettingsHandler());
        host("feedback.example", new SettingsHandler());
    }

    private static HttpServer sServer;

    private StubServer() {
    }

    static void host(String host, HttpHandler handler) {
        HOSTS.put(host, handler);
    }

    static void path(String prefix, HttpHandler handler) {
        PATHS.put(prefix, handler);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) and points the JVM's http proxy at it. */
    public static synchronized int start(int port) throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            sServer.createContext("/", StubServer::dispatch);
            sServer.start();
        }
        int bound = sServer.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(bound));
        System.setProperty("http.nonProxyHosts", "");
        return bound;
    }

    /** The base URL (http://127.0.0.1:port) for the addresses that a setting points at this machine. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + sServer.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestURI().getHost();
            if (host == null) {
                host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            }
            HttpHandler handler = HOSTS.get(host);
            if (handler == null) {
                String path = exchange.getRequestURI().getPath();
                for (Map.Entry<String, HttpHandler> e : PATHS.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            if (handler == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + host);
            } else {
                handler.handle(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    /** The query parameters of a request, decoded. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** A data file shipped under stubs/data/. */
    public static File data(String name) {
        File dir = new File(System.getProperty("stubs.data", "stubs/data"));
        return new File(dir, name);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in servers on 127.0.0.1:" + port);
    }
}
