/*
 * Declares the engine layer that works directly with the msme client types. It builds an
 * M800IncomingCall from a Bundle, starts M800OutgoingCall instances, runs a start, stop, release
 * and reset lifecycle, and reports engine state to listeners. It also lists required permissions
 * and takes engine, call and video settings. Call changes go to one CallChangeListener set through
 * setCallChangeListener, not to a list.
 */
package com.m800.sdk.call.internal;

import android.os.Bundle;

import com.m800.msme.api.M800Client;
import com.m800.msme.api.M800IncomingCall;
import com.m800.msme.api.M800OutgoingCall;
import com.m800.sdk.call.M800CallConfiguration;
import com.m800.sdk.call.M800CallEngineConfiguration;
import com.m800.sdk.call.M800CallEngineState;
import com.m800.sdk.call.M800CallEngineStateListener;

import java.io.File;
import java.util.Map;

public interface CallEngineInternal {
    /**
     * One callback carries an incoming call, an outgoing call and a boolean flag together; the
     * implementation decides which are filled for a given change.
     */
    interface CallChangeListener {
        void onCallChanged(M800IncomingCall incomingCall, M800OutgoingCall outgoingCall, boolean ios);
    }

    M800IncomingCall parseIncomingCall(Bundle bundle);
    /**
     * One signature carries both a phone number and a remote user ID, plus a region code, headers
     * and a push message ID.
     */
    M800OutgoingCall startOutgoingCall(final String phoneNumber,
                                       final String remoteUserID,
                                       final String regionCode,
                                       final Map<String, String> headers,
                                       final String pushMsgId);
    void start();
    void stop();
    void release();
    void reset();
    boolean isRunning();
    String[] getRequiredPermissions();
    boolean isInitialized();

    M800CallEngineState getState();
    void addStateListener(final M800CallEngineStateListener listener);

    File getDataDirectory();
    void setEngineConfiguration(M800CallEngineConfiguration configuration);
    void setCallConfiguration(M800CallConfiguration configuration);
    void handlePushData(Bundle pushData);
    void setCallChangeListener(CallChangeListener listener);
    void setVideoCallProfile(M800Client.M800VideoCallProfile profile);
    void setVideoCameraSelection(M800Client.M800VideoCameraSelection selection);

    void setCurrentSession(final InternalCallSession callSession);

}
