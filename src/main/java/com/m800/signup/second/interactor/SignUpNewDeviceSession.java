/*
 * Handle for a running sign-up flow that cancel stops.
 */
package com.m800.signup.second.interactor;

public interface SignUpNewDeviceSession {
    void cancel();
}
