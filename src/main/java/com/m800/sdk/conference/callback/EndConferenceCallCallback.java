/*
 * Result callback for ending a conference call, keyed by conference id, with an error on failure.
 */
package com.m800.sdk.conference.callback;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.M800ConferenceError;

public interface EndConferenceCallCallback {
    void complete(@NonNull String conferenceId);

    void error(@NonNull String conferenceId, @NonNull M800ConferenceError error);
}
