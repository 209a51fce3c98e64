package com.m800.verification.internal.exception;

/**
 * The connection to the server could not be opened in time.
 */
public class ConnectionTimeoutException extends RuntimeException {
    public ConnectionTimeoutException(Throwable cause) {
        super(cause);
    }
}
