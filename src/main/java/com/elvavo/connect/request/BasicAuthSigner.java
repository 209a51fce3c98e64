/*
 * Builds a Basic Authorization value whose password is a signature over the user name, send time
 * and nonce.
 */
package com.elvavo.connect.request;

import android.util.Base64;

import com.elvavo.connect.impl.SignatureGenerator;

import java.io.UnsupportedEncodingException;

public class BasicAuthSigner implements RequestSigner {
    private String encodeBasic(String username, String password) {
        String value = username + ":" + password;

        try {
            // ISO-8859-1 is a charset every Java runtime must support, so the catch cannot run;
            // NO_WRAP keeps the header value on one line.
            return "Basic " + Base64.encodeToString(value.getBytes("ISO-8859-1"), Base64.NO_WRAP );
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError();
        }
    }

    @Override
    public String sign(String secretKey, String username, String sendTime, String nonce) {
        String content = username + "\n" + sendTime + "\n" + nonce;
        String signature = computeHmac(secretKey, content);

        return encodeBasic(username, signature);
    }

    private String computeHmac(String secretKey, String content) {
        return SignatureGenerator.generate(secretKey, content);
    }
}
