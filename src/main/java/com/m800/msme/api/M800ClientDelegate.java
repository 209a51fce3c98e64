/*
 * Listener callbacks for client events: lifecycle steps (initialized, registered, ready, or not
 * ready with an error code), incoming calls, reconcile results that pair a target call with an
 * outgoing call, and onOodResponse replies with sequence numbers and status codes.
 */
package com.m800.msme.api;

import android.os.Bundle;

import com.m800.msme.jni.StringMap;

/**
 * Client events, registered through {@link M800Client#addClientDelegate}.
 */
public interface M800ClientDelegate {
    void onClientReady(M800Client client, Bundle extraInfo);
    void onClientRegistered(M800Client client, Bundle extraInfo);
    void onClientInitialized(M800Client client, Bundle extraInfo);
    void onClientNotReady(M800Client client, int errorCode, Bundle extraInfo);
    void onIncomingCall(M800Client client, M800IncomingCall call, StringMap pushInfo);
    void onCallReconcile(M800Client client, M800IncomingCall targetCall, M800OutgoingCall outgoingCall,
                         boolean success, StringMap pushInfo);
    void onOodResponse(M800Client client, long oodNSUID, long seqNumber, short statusCode, boolean isHandled);
}
