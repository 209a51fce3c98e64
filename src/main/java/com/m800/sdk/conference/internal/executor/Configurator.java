/*
 * Declares one action, apply, which an implementation performs when it is called.
 */
package com.m800.sdk.conference.internal.executor;

public interface Configurator {

    void apply();
}
