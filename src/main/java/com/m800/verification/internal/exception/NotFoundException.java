/*
 * Unchecked exception with a fixed message for a 404 server answer.
 */
package com.m800.verification.internal.exception;

/**
 * The server answered 404.
 */
public class NotFoundException extends RuntimeException {
    public NotFoundException() {
        super("404 Not Found");
    }
}
