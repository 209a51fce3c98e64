package com.m800.verification.internal.exception;

/**
 * Ends a verification run with an error code, and either a message or a string resource that holds
 * it.
 */
public class VerificationException extends Exception {
    private final int errorCode;
    private final int messageResId;

    public VerificationException(int errorCode, int messageResId) {
        this.errorCode = errorCode;
        this.messageResId = messageResId;
    }

    public VerificationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.messageResId = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
