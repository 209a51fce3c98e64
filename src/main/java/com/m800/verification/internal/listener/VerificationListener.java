/*
 * Callback contract extending BaseListener with a success notice that carries the verification
 * type and a code string.
 */
package com.m800.verification.internal.listener;

import com.m800.verification.M800VerificationType;

public interface VerificationListener extends BaseListener {
    void onSuccess(M800VerificationType verificationType, String code);
}
