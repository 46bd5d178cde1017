// Stands in for the app's API server (not available here): a loopback HTTP server on the JDK's
// com.sun.net.httpserver that answers the ApiUrls endpoints as stubs/apiserver/API.md describes.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final String DEFAULT_DATA_FILE = "stubs/apiserver/data.json";

    final HttpServer server;
    final ApiService service;

    ApiServer(HttpServer server, ApiService service) {
        this.server = server;
        this.service = service;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port; a null data file means the default one. */
    public static ApiServer start(int port, String dataFile) {
        try {
            ApiService service = new ApiService(ContentData.load(dataFile == null ? DEFAULT_DATA_FILE : dataFile));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "apiserver");
                t.setDaemon(true);
                return t;
            });
            ApiServer api = new ApiServer(server, service);
            server.createContext("/", api::handle);
            server.setExecutor(executor);
            server.start();
            return api;
        } catch (IOException e) {
            throw new IllegalStateException("API server stand-in could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/index.php/";
    }

    void handle(HttpExchange exchange) throws IOException {
        ApiService.Reply reply;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            reply = service.handle(routePath(exchange.getRequestURI().getRawPath()), params);
        } catch (RuntimeException e) {
            reply = ApiService.Reply.json(500, ApiService.envelope(0, "服务器错误：" + e, null));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** "/index.php//api/user/auth" gives "api/user/auth". */
    static String routePath(String rawPath) {
        String path = rawPath == null ? "" : URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
        path = path.replaceAll("/{2,}", "/");
        if (path.startsWith("/")) path = path.substring(1);
        if (path.startsWith("index.php/")) path = path.substring("index.php/".length());
        else if (path.equals("index.php")) path = "";
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }

    /** Args: port (default 0), data file (default stubs/apiserver/data.json). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA_FILE;
        ApiServer api = start(port, dataFile);
        System.out.println("API server stand-in on port " + api.port() + ": " + api.baseUrl());
        Thread.currentThread().join();
    }
}
