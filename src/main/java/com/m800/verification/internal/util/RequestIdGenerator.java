/*
 * Builds request tokens from the current time in milliseconds followed by a random number.
 */
package com.m800.verification.internal.util;

import java.security.SecureRandom;
import java.util.Date;

public class RequestIdGenerator implements com.m800.verification.internal.VerificationTask.TokenProvider {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public String getToken() {
       // The random part is 0 to 9999 and is not zero-padded, so token length varies. For example,
       // time 1000 and random 7 give "10007".
       return String.valueOf(new Date().getTime()) + RANDOM.nextInt(10000);
    }
}
