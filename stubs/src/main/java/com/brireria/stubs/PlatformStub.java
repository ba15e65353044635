/*
 * Stand-in for the IoT platform's open API, for running the demo and the tests on this machine.
 * It is not the platform: it echoes back the path, the PubKey header and the parameters that it
 * received. It refuses a call whose PubKey, TS, TTL or SIG header is missing, whose TS plus TTL
 * seconds has passed, or whose path is not one of the nine API paths; it holds no keys, so it does
 * not check SIG's value.
 */
package com.brireria.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PlatformStub {

    private static final Set<String> PATHS = new HashSet<>(Arrays.asList("/api/v1/dev",
            "/api/v1/dev/history/data", "/api/v1/dev/history/config", "/api/v1/dev/alarm/config",
            "/api/v1/dev/alarm/data", "/api/v1/dev/alarm/history", "/api/v1/dev/rtd/config",
            "/api/v1/dev/rtd/data", "/api/v1/dev/rtd/write"));

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("IoT platform stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Binds 127.0.0.1 on the given port (0 for a free one, read back from getAddress()).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PlatformStub::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String refusal = refusal(exchange.getRequestHeaders(), path);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("success", refusal == null);
        meta.put("message", refusal == null ? "ok" : refusal);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("meta", meta);
        if (refusal == null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("path", path);
            data.put("pubKey", exchange.getRequestHeaders().getFirst("PubKey"));
            data.put("params", params(exchange));
            reply.put("data", data);
        }
        byte[] body = MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String refusal(Headers headers, String path) {
        for (String name : new String[]{"PubKey", "TS", "TTL", "SIG"}) {
            if (headers.getFirst(name) == null) {
                return "missing header " + name;
            }
        }
        long expiry = Long.parseLong(headers.getFirst("TS")) + Long.parseLong(headers.getFirst("TTL"));
        if (expiry < System.currentTimeMillis() / 1000) {
            return "request expired: TS + TTL has passed";
        }
        return PATHS.contains(path) ? null : "unknown path " + path;
    }

    /**
     * The query string's parameters, then the body's: JSON when its Content-Type says so, else a
     * form.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        Map<String, Object> params = decode(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            params.putAll(MAPPER.readValue(body.toByteArray(), Map.class));
        } else {
            params.putAll(decode(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        }
        return params;
    }

    private static Map<String, Object> decode(String form) throws UnsupportedEncodingException {
        Map<String, Object> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return params;
    }
}
