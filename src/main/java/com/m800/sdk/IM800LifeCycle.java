package com.m800.sdk;

/**
 * Told when the app goes to the foreground or background.
 */
public interface IM800LifeCycle {
    void applicationWillEnterForeground();

    void applicationDidEnterBackground();
}
