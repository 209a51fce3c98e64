/*
 * ConferenceTask invokes these through its callback executor.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.internal.ConferenceException;

public interface TaskCallback<Result> {
    void onSuccess(Result result);
    void onError(ConferenceException e);
}
