/*
 * Declares the engine contract that callers of the SDK work with: listeners for call events and
 * engine state, three ways to start a call, lookup of the current session or the session for a
 * remote user, configuration handling, intake of push data with optional call headers, and
 * lifecycle control through release and reset. Required inputs such as the remote identifier,
 * phone number and push Bundle are @NonNull. Headers and the native contact ID may be null.
 */
package com.m800.sdk.call.internal;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallEngineConfiguration;
import com.m800.sdk.call.M800CallEngineState;
import com.m800.sdk.call.M800CallEngineStateListener;
import com.m800.sdk.call.M800CallListener;
import com.m800.sdk.call.M800IncomingCallCustomHeadersAdapter;
import com.m800.sdk.call.M800PendingCallInfo;

import java.io.File;
import java.util.Map;
import java.util.Set;

public interface CallEngine {
    void addCallListener(M800CallListener listener);

    void removeCallListener(M800CallListener listener);

    void addStateListener(M800CallEngineStateListener listener);

    void removeStateListener(M800CallEngineStateListener listener);

    /**
     * Both makeCall overloads take a String first, so the argument count picks the target: three
     * arguments mean a remote user ID with an optional native contact ID, and two mean a phone
     * number.
     */
    void makeCall(@NonNull final String remoteUserID,
                  @Nullable final String remoteNativeContactID,
                  @Nullable final Map<String, String> headers);

    void makeCall(@NonNull final String phoneNumber,
            @Nullable Map<String, String> headers);

    /**
     * Unlike makeCall, this takes the media set explicitly; the set carries no nullness annotation
     * here.
     */
    void makeOnnetCall(@NonNull final String remoteUserID, Set<IM800CallSession.Media> medias,
            @Nullable Map<String, String> customHeaders);

    void setIncomingCallCustomHeadersAdapter(M800IncomingCallCustomHeadersAdapter adapter);

    M800CallEngineState getState();

    IM800CallSession getCurrentSession();

    IM800CallSession getCallSession(final String remoteUserId);

    void setIsForceHeld(boolean isForceHeld);

    void release();

    /**
     * isConfigurationValid lets a configuration be checked before use; applyConfiguration reports
     * an outcome as a boolean, while setConfiguration returns nothing.
     */
    boolean isConfigurationValid(M800CallEngineConfiguration configuration);

    boolean applyConfiguration(M800CallEngineConfiguration configuration);

    void setConfiguration(M800CallEngineConfiguration configuration);

    M800CallEngineConfiguration getConfiguration();

    /**
     * Push data is required, while the headers to attach to the resulting call may be null.
     */
    void handlePushData(@NonNull final Bundle bundle,
                        @Nullable final Map<String, String> callHeaders);

    M800PendingCallInfo getPendingCallInfo();

    boolean isBusy();

    File getDataDirectory();

    void setIsReconciled(boolean isReconciled);

    void reset();

}
