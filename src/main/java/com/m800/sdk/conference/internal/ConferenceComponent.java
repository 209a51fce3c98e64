/*
 * Merges the task package's dependency interface and the manager's dependency interface into one
 * type.
 */
package com.m800.sdk.conference.internal;

import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public interface ConferenceComponent extends ConferenceDependencies, ConferenceManagerImpl.ConferenceDependencies {
}
