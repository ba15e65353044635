/*
 * Tests ApiRequestBasic: the signature is built from PubKey, TS and TTL unless one is passed in, a
 * null or empty domain falls back to the main server in URLs, and an empty pubKey is refused.
 */
package com.brireria.entity.api.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brireria.entity.api.RequestPathEnum;
import com.brireria.entity.constants.ApiConstants;
import com.brireria.utils.SigAlgorithmUtils;

import org.junit.jupiter.api.Test;

class ApiRequestBasicTest {

    @Test
    void signsPubKeyTsTtlUnlessASigIsGiven() {
        ApiRequestBasic signed = new ApiRequestBasic("http://host", "pub", "pri", 60);
        // The expected value uses getTs() because the four-argument constructor picks its own
        // timestamp, so the string to sign must match exactly, e.g. "PubKey=pub&TS=<ts>&TTL=60".
        assertEquals(SigAlgorithmUtils.getSig("pri", "PubKey=pub&TS=" + signed.getTs() + "&TTL=60"),
                signed.getSig());

        // The six-argument form takes TS and SIG as given, and the SIG is kept as it is rather
        // than recomputed.
        ApiRequestBasic given = new ApiRequestBasic("http://host", "pub", "pri", "1700000000", 60, "given");
        assertEquals("given", given.getSig());
    }

    @Test
    void emptyDomainFallsBackToMainServer() {
        String expected = ApiConstants.MAIN_SERVER_DOMAIN + "/api/v1/dev";
        // Null and empty must both take the fallback domain.
        for (String domain : new String[]{null, ""}) {
            ApiRequestBasic basic = new ApiRequestBasic(domain, "pub", "pri", 60);
            assertEquals(expected, ApiConstants.getUrl(basic.getDomain(), RequestPathEnum.V1_GET_DEV_INFO));
        }
        ApiRequestBasic basic = new ApiRequestBasic("http://host", "pub", "pri", 60);
        assertEquals("http://host/api/v1/dev", ApiConstants.getUrl(basic.getDomain(), RequestPathEnum.V1_GET_DEV_INFO));
    }

    @Test
    void emptyPubKeyIsRefused() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new ApiRequestBasic("http://host", "", "pri", 60));
        assertEquals("pubKey不能为空", e.getMessage());
    }
}
