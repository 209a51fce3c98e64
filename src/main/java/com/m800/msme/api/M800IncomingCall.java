package com.m800.msme.api;

/**
 * A call that came in: it can be answered or rejected.
 */
public interface M800IncomingCall extends M800Call {
    void answer();
    void reject(String reason);
}
