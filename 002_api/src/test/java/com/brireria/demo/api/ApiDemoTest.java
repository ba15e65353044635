/*
 * Runs ApiDemo.getDevInfo against a fresh PlatformStub in each test while System.out is captured,
 * then compares what was printed. The three cases cover the echoed data on success, the platform's
 * message on failure, and "null" when a successful reply has no data field. The original stream is
 * put back after each test.
 */
package com.brireria.demo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brireria.http.HttpRequest;
import com.brireria.stubs.PlatformStub;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApiDemoTest {
    /**
     * A new buffer for each test instance holds everything printed to System.out.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Saved so stop() can restore it; otherwise later tests would keep printing into this buffer.
     */
    private final PrintStream systemOut = System.out;

    private HttpServer server;

    private String domain;

    @BeforeEach
    void start() throws IOException {
        server = PlatformStub.start(0);
        domain = "http://127.0.0.1:" + server.getAddress().getPort();
        // Autoflush makes println output reach the buffer at once.
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void stop() {
        System.setOut(systemOut);
        server.stop(0);
    }

    @Test
    void printsTheDataThatCameBack() throws IOException {
        ApiDemo.getDevInfo(new HttpRequest(domain, "pub", "pri", 60));
        // This compares the Map's toString text, so unlike map equality it depends on key order.
        assertEquals("{path=/api/v1/dev, pubKey=pub, params={devState=-1, currPage=1, perPage=10}}",
                out.toString().trim());
    }

    @Test
    void printsThePlatformsMessageOnFailure() throws IOException {
        // The past TS makes the stub refuse the call, so the demo prints the meta message.
        ApiDemo.getDevInfo(new HttpRequest(domain, "pub", "pri", "1700000000", 60, "sig"));
        assertEquals("request expired: TS + TTL has passed", out.toString().trim());
    }

    @Test
    void printsNullWhenASuccessCarriesNoData() throws IOException {
        // This server answers every path with a fixed success reply that has meta but no data.
        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noData.createContext("/", exchange -> {
            byte[] body = "{\"meta\":{\"success\":true,\"message\":\"ok\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noData.start();
        // The finally block stops the server even if getDevInfo throws.
        try {
            ApiDemo.getDevInfo(new HttpRequest("http://127.0.0.1:" + noData.getAddress().getPort(), "pub", "pri", 60));
        } finally {
            noData.stop(0);
        }
        assertEquals("null", out.toString().trim());
    }
}
