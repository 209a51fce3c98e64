/*
 * Turns a call log entry into an observable that emits its display profile.
 */
package com.m800.calllog;

import rx.Observable;

public interface ProfileLoader {
    Observable<ProfileItem> load(CallLogEntry entry);
}
