package com.m800.verification.internal.exception;

/**
 * The server answered with a status other than 200, 202 or 404.
 */
public class HttpRequestException extends RuntimeException {
    public HttpRequestException(String message) {
        super(message);
    }
}
