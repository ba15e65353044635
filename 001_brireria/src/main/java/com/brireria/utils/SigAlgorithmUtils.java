/*
 * Computes request signatures as HMAC-SHA256 over the UTF-8 content, keyed with the UTF-8 bytes of
 * the private key, written as lowercase hex; JCA checked exceptions come out as
 * IllegalStateException.
 */
package com.brireria.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名算法
 */
public class SigAlgorithmUtils {

    private static final String HMAC_SHA256 = "HmacSHA256";

    /**
     * HMAC-SHA256 of the UTF-8 content keyed with the UTF-8 private key, as lowercase hex.
     */
    public static String getSig(String priKey, String content) {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(priKey.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
            StringBuilder sig = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                // The %02x format gives two digits for each byte, negative bytes included, so a
                // 32-byte MAC always gives 64 characters.
                sig.append(String.format("%02x", b));
            }
            return sig.toString();
        } catch (GeneralSecurityException e) {
            // Wrapping means callers need no checked-exception handling.
            throw new IllegalStateException(e);
        }
    }
}
