package com.m800.verification.internal.listener;

import com.m800.verification.M800VerificationType;

/**
 * Failure of a verification run: its type, an error code and a message.
 */
public interface BaseListener {
    void onError(M800VerificationType verificationType, int errorCode, String errorMessage);
}
