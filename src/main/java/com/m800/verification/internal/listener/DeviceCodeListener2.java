package com.m800.verification.internal.listener;

/**
 * The phone number info callbacks as the public callback class takes them.
 */
public interface DeviceCodeListener2 extends PhoneNumberInfoListener {
}
