/*
 * Checked exception that carries a conference error alongside the usual message and cause; callers
 * read it back through getError().
 */
package com.m800.sdk.conference.internal;

import com.m800.sdk.conference.M800ConferenceError;

public class ConferenceException extends Exception {
    /**
     * Each constructor sets this field, and nothing in this class reassigns it afterwards.
     */
    M800ConferenceError error;

    public ConferenceException(M800ConferenceError error) {
        this.error = error;
    }

    public M800ConferenceError getError() {
        return error;
    }

    public ConferenceException(String detailMessage, M800ConferenceError error) {
        super(detailMessage);
        this.error = error;
    }

    public ConferenceException(String detailMessage, Throwable throwable, M800ConferenceError error) {
        super(detailMessage, throwable);
        this.error = error;
    }
}
