/*
 * Signs a scope string with HMAC-SHA256, keyed with the UTF-8 bytes of the device secret, and
 * returns the 32-byte result as 64 lowercase hex characters.
 */
package com.elvavo.utils;

import com.elvavo.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
   /**
    * Using deviceSecret as key to utilize HmacSHA256 to make a signature of scope.
    *    
    * @return signature string in lower-case hex
    */
    public static @Nonnull String hmacSha256Hex(@Nonnull String scope, @Nonnull String deviceSecret) throws NoSuchAlgorithmException, InvalidKeyException
    {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        byte[] secretBytes = null;
        try {
            secretBytes = deviceSecret.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("ElvavoConnect", e.getMessage());
        }
        SecretKeySpec secret_key = new SecretKeySpec(secretBytes, "HmacSHA256");
        sha256_HMAC.init(secret_key);
        byte[] scopeBytes = null;
        try {
            scopeBytes = scope.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("ElvavoConnect", e.getMessage());
        }
        byte[] signature = sha256_HMAC.doFinal(scopeBytes);
        String hexSignature = "";
        for (byte b : signature) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps two with any leading
            // zero. For example, byte 0x0a gives 10 + 256 = 266, "10a", then "0a", and byte -1
            // gives 255 + 256 = 511, "1ff", then "ff".
            hexSignature += Integer.toString((b & 0xff) + 0x100, 16).substring(1);
        }
        Log.d("scope:" + scope);
        Log.d("signature:" + hexSignature);
        return hexSignature;
    }
}
