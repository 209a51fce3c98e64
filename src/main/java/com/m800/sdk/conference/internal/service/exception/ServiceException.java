/*
 * Checked exception for failed conference service requests. Its four constructor forms delegate
 * directly to Exception.
 */
package com.m800.sdk.conference.internal.service.exception;

public class ServiceException extends Exception {

    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
