package com.m800.sdk.call.internal;

/**
 * The part of the SDK that currently holds the call engine (one-to-one calls or a conference); it
 * tells whether its call is alive or talking.
 */
public interface CallEngineUser extends CallSessionStateManager {
}
