package com.jalmebex.mpesa;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a payment gateway request with the merchant's secret key.
 */
public class McomChecksumUtil {

    /** The HMAC-SHA256 of the message under the key, as lower-case hex. */
    public static String generateChecksum(String message, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key and the message are both taken as UTF-8 bytes, so non-ASCII text is signed byte
        // for byte as UTF-8.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder checksum = new StringBuilder();
        for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
            // Each byte gives two lower-case digits, negative ones included (-1 gives "ff"), so
            // the result is always 64 characters.
            checksum.append(String.format("%02x", b));
        }
        return checksum.toString();
    }
}
