/*
 * Signs HTTP requests with HMAC-SHA256. sign joins method, path, query, body, date and nonce with
 * newlines, logs that text at debug level and returns the MAC as uppercase hex. The logger passed
 * to the constructor is required before sign is called.
 */
package com.m800.verification.internal.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private Logger2 logger;

    private String hmacSha256(String secret, String message) {
        String hash;
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");
            // Both the key and the message are taken as UTF-8 bytes, so the other side must encode
            // them the same way to get the same MAC.
            SecretKeySpec key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256");
            sha256Hmac.init(key);
            byte[] sha256Bytes = sha256Hmac.doFinal(message.getBytes("UTF-8"));
            hash = toHex(sha256Bytes);
        }
        catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // The checked crypto and encoding failures are wrapped so that callers of sign need
            // not declare them.
            throw new RuntimeException("Unable to verify signature", e);
        }
        return hash;
    }

    public String sign(final String secret, final String method, final String path, String param, String body, final String date, final String nonce) {
        // A null or empty query or body becomes "", which keeps the field count fixed at six.
        // Example: GET, "/a", no param or body, date D, nonce N gives "GET\n/a\n\n\nD\nN".
        if (TextUtils.isEmpty(param)) {
            param = "";
        }
        if (TextUtils.isEmpty(body)) {
            body = "";
        }
        final String message = method + '\n' + path + '\n' + param + '\n' + body + '\n' + date + '\n' + nonce;
        logger.logDebug("MTMO M800RequestSigner", message);
        return hmacSha256(secret, message);
    }

    /**
     * Produces two uppercase hex characters per byte, so a 32-byte HMAC-SHA256 result becomes 64
     * characters.
     */
    public static String toHex(final byte[] bytes) {
        final char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; ++j) {
            // Java bytes are signed, so the mask is needed to keep the index in range. For byte
            // 0xAB, b is 171; 171 >>> 4 is 10, giving 'A', and 171 & 0xF is 11, giving 'B'.
            final int b = bytes[j] & 0xFF;
            hexChars[j * 2] = RequestSigner.HEX_DIGITS[b >>> 4];
            hexChars[j * 2 + 1] = RequestSigner.HEX_DIGITS[b & 0xF];
        }
        return new String(hexChars);
    }


    public RequestSigner(Logger2 logger) {
        this.logger = logger;
    }
}
