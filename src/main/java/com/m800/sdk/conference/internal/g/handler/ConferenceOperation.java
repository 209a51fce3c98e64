/*
 * Contract for an operation that either runs synchronously, returning its result or throwing, or
 * runs asynchronously, returning a Future and reporting to a callback.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.task.TaskCallback;

import java.util.concurrent.Future;

public interface ConferenceOperation<Param, Result> {

    Result executeSync(Param param) throws ConferenceException;

    Future<Result> executeAsync(Param param, TaskCallback<Result> callback);

}
