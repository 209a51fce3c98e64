package com.m800.msme.api;

import android.os.Bundle;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A call client: starts and stops the engine, creates and finds calls, and takes call push
 * notifications.
 */
public interface M800Client {
    enum M800ClientState {
        Stopped,
        Initializing,
        Initialized,
        Configurating,
        Ready,
        Registered
    }

    enum M800VideoCallProfile {
        M800_VIDEO_CALL_PROFILE_QCIF_15FPS,
        M800_VIDEO_CALL_PROFILE_QCIF_30FPS,
        M800_VIDEO_CALL_PROFILE_CIF_15FPS,
        M800_VIDEO_CALL_PROFILE_CIF_30FPS,
        M800_VIDEO_CALL_PROFILE_480P_15FPS,
        M800_VIDEO_CALL_PROFILE_480P_30FPS,
        M800_VIDEO_CALL_PROFILE_VGA_15FPS,
        M800_VIDEO_CALL_PROFILE_VGA_30FPS,
        M800_VIDEO_CALL_PROFILE_720HD_15FPS,
        M800_VIDEO_CALL_PROFILE_720HD_30FPS
    }

    enum M800VideoCameraSelection {
        M800_VIDEO_CAMERA_UNSPECIFIED,
        M800_VIDEO_CAMERA_FRONT,
        M800_VIDEO_CAMERA_BACK,
        M800_VIDEO_CAMERA_DESELECT
    }

    @Nonnull String getMediaEngineName();
    void addClientDelegate(M800ClientDelegate delegate);
    void removeClientDelegate(M800ClientDelegate delegate);
    void start(M800ClientConfiguration configuration);
    void stop(boolean forceUnregister);
    @Nonnull M800ClientState getState();
    @Nullable M800ClientConfiguration getCurrentConfiguration();
    @Nullable M800OutgoingCall createCall(String remoteNumber, String remoteName, String remoteUri,
                                          Map<String, String> optionalKeyValues, String preferredProtocol);
    @Nullable M800Call getCall(String callId);
    @Nullable M800Call getCurrentCall();
    String[] getCurrentCalls();
    int getNumOfCalls();
    int getNumOfActiveCallsExcept(String exceptThisCall);
    boolean hasCallActiveExcept(String exceptThisCall);
    boolean hasCallActiveExcept();
    void connect();
    void notifyNetworkChange();
    @Nullable M800IncomingCall catchRemoteNotification(Bundle pushInfo);
    void rejectCallSinceBusyWithRemoteNotification(Bundle pushInfo);
    void setVideoCallProfile(M800VideoCallProfile videoProfile);
    void selectVideoCamera(M800VideoCameraSelection cameraChoice);
}
