/*
 * Wraps HmacSigner, so callers get a signature without handling checked crypto exceptions.
 */
package com.elvavo.connect.impl;

import com.elvavo.utils.HmacSigner;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request content with a secret key: HmacSHA256, as lower-case hex.
 */
public final class SignatureGenerator {

    private SignatureGenerator() {
    }

    /**
     * HmacSigner takes the content first and the key second, the reverse of this method. A missing
     * algorithm or an unusable key surfaces as an unchecked IllegalStateException.
     */
    public static String generate(String secretKey, String content) {
        try {
            return HmacSigner.hmacSha256Hex(content, secretKey);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException("Cannot sign request", e);
        }
    }
}
