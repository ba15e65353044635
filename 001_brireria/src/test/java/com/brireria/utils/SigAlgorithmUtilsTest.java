/*
 * Pins getSig's output for one fixed key and signing string, so a change to the algorithm, the
 * encoding or the hex format fails here.
 */
package com.brireria.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SigAlgorithmUtilsTest {

    @Test
    void signsWithHmacSha256AsLowercaseHex() {
        // printf '%s' 'PubKey=pub&TS=1700000000&TTL=60' | openssl dgst -sha256 -hmac pri
        assertEquals("318df73233c939025af115d8e8d5a4d2bb1bc2d4d9559eaaa3374e1f2c4e63d6",
                SigAlgorithmUtils.getSig("pri", "PubKey=pub&TS=1700000000&TTL=60"));
    }
}
