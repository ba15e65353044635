/*
 * Starts one PlatformStub on a free loopback port for the whole class, then sends each API call
 * through HttpRequest and reads the stub's echo to check the path, the exact parameters received
 * and the PubKey header. Further tests cover the generic request with a JSON body, extra headers
 * taking the place of signed ones, the client refusing a missing groupId before sending, and the
 * stub rejecting an expired timestamp. Each test builds its own HttpRequest, so only the server
 * and domain are shared.
 */
package com.brireria.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brireria.entity.api.RequestPathEnum;
import com.brireria.stubs.PlatformStub;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HttpRequestTest {
    /**
     * One mapper is shared to parse every reply.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Set once in startPlatform and shared by every test, so no test may stop or change it.
     */
    private static HttpServer server;

    private static String domain;

    @BeforeAll
    static void startPlatform() throws IOException {
        // Port 0 lets the OS pick a free port, which the next line reads back into the base URL.
        server = PlatformStub.start(0);
        domain = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopPlatform() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Pairs alternating key and value into an insertion-ordered map, e.g. ("a","1","b","2") gives
     * {a=1, b=2}; an odd count fails on keyValues[i + 1], and a non-String key fails the cast.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * Checks that the platform accepted the call on the path and received exactly the params.
     */
    private static JsonNode assertEcho(String reply, String path, Map<String, Object> params) throws IOException {
        JsonNode root = MAPPER.readTree(reply);
        // The whole reply is the failure message, so a refusal shows the stub's reason.
        assertTrue(root.path("meta").path("success").asBoolean(), reply);
        JsonNode data = root.path("data");
        assertEquals(path, data.path("path").asText());
        // Map equality ignores key order but not value types, so a number echoed as the string
        // "10" would not equal Integer 10.
        assertEquals(params, MAPPER.convertValue(data.path("params"), Map.class));
        return data;
    }

    @Test
    void devicesAndRemoteControl() throws IOException {
        HttpRequest request = new HttpRequest(domain, "pub", "pri", 60);
        Map<String, Object> page = params("currPage", "1", "perPage", "10", "devState", "-1");
        // The stub echoes the PubKey header, which shows the signed headers reached it.
        assertEquals("pub", assertEcho(request.getDevInfo(page), "/api/v1/dev", page).path("pubKey").asText());
        Map<String, Object> rtdConfig = params("currPage", "1", "perPage", "10", "snCode", "100021");
        assertEcho(request.getDevRTDConfig(rtdConfig), "/api/v1/dev/rtd/config", rtdConfig);
        Map<String, Object> rtdData = params("dataCode", "1", "snCode", "10");
        assertEcho(request.getDevRTDData(rtdData), "/api/v1/dev/rtd/data", rtdData);
        // A space, an ampersand and non-ASCII text in one value check the encoding: an unencoded &
        // would split the value into a second pair.
        Map<String, Object> write = params("dataCode", "1", "value", "温度 10&5", "snCode", "-1");
        assertEcho(request.setDeviceRTD(write), "/api/v1/dev/rtd/write", write);
    }

    @Test
    void alarmsAndHistory() throws IOException {
        HttpRequest request = new HttpRequest(domain, "pub", "pri", 60);
        Map<String, Object> page = params("currPage", "1", "perPage", "10", "snCode", "-1");
        assertEcho(request.getDevAlarmConfig(page), "/api/v1/dev/alarm/config", page);
        assertEcho(request.getDevAlarmData(page), "/api/v1/dev/alarm/data", page);
        assertEcho(request.getDevHistoryConfig(page), "/api/v1/dev/history/config", page);
        Map<String, Object> range = params("currPage", "1", "perPage", "10", "snCode", "-1",
                "startTime", "2026-01-01 00:00:00", "endTime", "2026-01-02 00:00:00");
        assertEcho(request.getDevAlarmHistoryData(range), "/api/v1/dev/alarm/history", range);
        // The same map gets groupId after the alarm-history call, because the history-data call
        // refuses a map without one.
        range.put("groupId", "7");
        assertEcho(request.getDevHistoryData(range), "/api/v1/dev/history/data", range);
    }

    @Test
    void genericRequestPostsJsonByDefault() throws IOException {
        // A number stays a number only in a JSON body; a form would send it back as "10".
        Map<String, Object> write = params("dataCode", "1", "value", 10, "snCode", "-1");
        // The third argument is null; the echo still matching the Integer 10 shows the body went
        // out as JSON.
        String reply = new HttpRequest(domain, "pub", "pri", 60).request(RequestPathEnum.V1_POST_RTD_WRITE, write, null);
        assertEcho(reply, "/api/v1/dev/rtd/write", write);
    }

    @Test
    void extraHeadersReplaceTheSignedOnes() throws IOException {
        // The extra header map puts "other" in place of the signed PubKey, and the echo must show
        // it.
        HttpRequest request = new HttpRequest(domain, "pub", "pri", 60, Collections.singletonMap("PubKey", "other"));
        Map<String, Object> page = params("currPage", "1", "perPage", "10", "devState", "-1");
        assertEquals("other", assertEcho(request.getDevInfo(page), "/api/v1/dev", page).path("pubKey").asText());
    }

    @Test
    void missingKeyIsRefusedAndExpiredRequestIsRejected() throws IOException {
        HttpRequest request = new HttpRequest(domain, "pub", "pri", 60);
        // The refusal is thrown on the client side, with its own message, before any request is
        // sent.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> request.getDevHistoryData(
                params("currPage", "1", "perPage", "10", "snCode", "-1", "startTime", "-1", "endTime", "-1")));
        assertEquals("groupId为空", e.getMessage());

        // TS 1700000000 plus TTL 60 is long in the past, so the stub (which compares this sum with
        // the current seconds) answers with success false; it never checks the value "sig".
        HttpRequest expired = new HttpRequest(domain, "pub", "pri", "1700000000", 60, "sig");
        JsonNode meta = MAPPER.readTree(expired.getDevInfo(params("currPage", "1", "perPage", "10", "devState", "-1")))
                .path("meta");
        assertFalse(meta.path("success").asBoolean());
        // The meta is passed as the message so a different refusal shows up in the failure.
        assertTrue(meta.path("message").asText().contains("expired"), meta.toString());
    }
}
