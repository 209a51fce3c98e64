/*
 * Produces a hex HMAC-SHA256 signature over a capabilities string followed by an expiration
 * string, keyed by a secret string. The single static method encodes both the key and the message
 * as UTF-8 and computes the digest with javax.crypto.Mac. It then turns each of the 32 digest
 * bytes into two lowercase hex digits, so a successful result is 64 characters long.
 */
package com.m800.sdk.common;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

abstract class CapabilitiesSigner {

    static String sign(String capabilities, String expirationStr, String sKey)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        StringBuilder result = new StringBuilder();
        byte[] digest;
        Mac mac;

        // The message is the two strings joined with no separator, so capabilities "abc" with
        // expiration "0" signs "abc0".
        String toBeSigned = capabilities + expirationStr;

        String signatureAlgorithm = "HmacSHA256";
        mac = Mac.getInstance(signatureAlgorithm);
        byte[] secret = sKey.getBytes("UTF-8");
        SecretKeySpec secretKey = new SecretKeySpec(secret, signatureAlgorithm);
        mac.init(secretKey);
        digest = mac.doFinal(toBeSigned.getBytes("UTF-8"));

        for (byte b : digest) {
            // Adding 0x100 forces three hex digits so the leading "1" can be dropped while keeping
            // zero padding: byte 0x0A gives 10+256=266, "10a", then "0a"; byte -1 masks to 255,
            // giving 511, "1ff", then "ff".
            String hexString = Integer.toString((b & 0xFF) + 0x100, 16).substring(1);
            result.append(hexString);
        }

        return result.toString();
    }

}
