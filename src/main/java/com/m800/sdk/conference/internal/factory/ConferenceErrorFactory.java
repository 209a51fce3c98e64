/*
 * Wraps M800ConferenceError values in ConferenceException, built in one of four ways: from an
 * error code and string resource, from a text message, from a stale event's class name, or with an
 * underlying exception kept as the cause. The unknown-error case uses the UNKNOWN_ERROR constant
 * instead of building a new error.
 */
package com.m800.sdk.conference.internal.factory;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.event.Event;

public class ConferenceErrorFactory {

    public ConferenceException createError(int errorCode, @StringRes int errorResId) {
        return new ConferenceException(new M800ConferenceError(errorCode, errorResId));
    }

    public ConferenceException createErrorWithMessage(String message) {
        // Uses the fixed code 10, the same code that createOldEventError uses.
        return new ConferenceException(new M800ConferenceError(10, message));
    }

    public ConferenceException createOldEventError(Event event) {
        // For example, a JoinEvent gives the message "old event:JoinEvent"; a null event throws
        // NullPointerException.
        return new ConferenceException(
                new M800ConferenceError(
                        10,
                        "old event:" + event.getClass().getSimpleName()));
    }

    public ConferenceException createErrorWithCause(int errorCode, @StringRes int errorResId,  @NonNull Exception cause) {
        // The exception message is taken from the cause and may be null.
        return new ConferenceException(cause.getMessage(), cause, new M800ConferenceError(errorCode, errorResId));
    }

    public ConferenceException createUnknownError(@NonNull Exception exception) {
        return new ConferenceException(exception.getMessage(), exception, M800ConferenceError.UNKNOWN_ERROR);
    }
}
