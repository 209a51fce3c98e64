package com.m800.msme.api;

import android.view.SurfaceView;

import com.m800.msme.jni.EMsmeMediaType;

import java.util.Map;

/**
 * Events of one call, registered through {@link M800Call#addCallDelegate}.
 */
public interface M800CallDelegate {
    void callAnswering(M800Call call);
    void callBeginTalking(M800Call call);
    void callDial(M800Call call);
    void callEstablishing(M800Call call);
    void callEvLocalSurfaceViewCreated(M800Call call, SurfaceView surfaceView);
    void callEvRemoteSurfaceViewCreated(M800Call call, SurfaceView surfaceView);
    void callFailedToPlayFilePlayback(M800Call call);
    void callFailedToReconnect(M800Call call, int attempts);
    void callHoldByLocal(M800Call call);
    void callHoldByRemote(M800Call call);
    void callMediaAccepted(M800Call call, M800Call.M800CallMediaType mediaType, long time);
    void callMediaRejected(M800Call call, M800Call.M800CallMediaType mediaType, long errorCode);
    void callMediaRemoved(M800Call call, M800Call.M800CallMediaType mediaType, long time);
    void callMediaRouteChanged(M800Call call, EMsmeMediaType mediaType);
    void callMediaStreamLost(M800Call call, M800Call.M800CallMediaType mediaType, long time);
    void callMediaStreamResumed(M800Call call, M800Call.M800CallMediaType mediaType, long time);
    void callNewMediaOffer(M800Call call, M800Call.M800CallMediaType mediaType);
    void callPeerCameraStatusChange(M800Call call, M800Client.M800VideoCameraSelection camera);
    void callProgress(M800Call call, int code, Map userInfo);
    void callReconnecting(M800Call call, int attempts, boolean isPeerReconnecting);
    void callRestartPlayingFilePlayback(M800Call call);
    void callStartPlayingFilePlayback(M800Call call);
    void callTerminated(M800Call call, int status, Map userInfo);
    void callUnHoldByRemote(M800Call call);
    void callUnholdByLocal(M800Call call);
    void callWillDestroy(M800Call call);
    void callWillStartMedia(M800Call call, long callId);
    void networkQualityReport(M800Call call, long uplinkQuality, long downlinkQuality);
}
