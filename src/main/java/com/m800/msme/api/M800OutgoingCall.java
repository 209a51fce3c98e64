package com.m800.msme.api;

/**
 * A call made by this side: it is dialed, and can be cancelled before it is answered.
 */
public interface M800OutgoingCall extends M800Call {
    void dial();
    void cancel();
}
