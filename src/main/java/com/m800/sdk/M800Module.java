package com.m800.sdk;

/**
 * A module added to the SDK, such as the conference module.
 */
public interface M800Module {
    String getName();

    int getVersion();
}
