/*
 * Holds the call screen's state: the call session, the remote user's profile, the end-call cost,
 * and flags for button lock, hidden buttons and keypad. Decisions about which views are visible or
 * enabled go to a CallStateViewInfoProvider. The constructor seeds the provider's Params from the
 * session, and every setter that changes Params then calls requestCallStateChanged so the provider
 * recomputes. The lock, hidden and keypad flags are stored here only and never reach the provider.
 */
package com.m800.uikit.call.presentation;

import android.content.res.Resources;
import android.os.Bundle;

import com.m800.sdk.call.IM800CallSession;
import com.m800.uikit.PresentationModel;
import com.m800.uikit.util.core.M800CallSessionUtils;

public class CallScreenPresentationModel implements PresentationModel {
    private M800CallSessionUtils callSessionUtils;
    private RemoteUserProfile remoteUserProfile;
    // Call cost shown in the terminate message
    private String cost;
    private IM800CallSession callSession;

    // Computes view info of various components
    // based on current call state.
    private CallStateViewInfoProvider stateViewInfoProvider;

    private boolean buttonsLocked = false;

    private boolean buttonsHidden;

    private boolean keypadActivated = false;

    public CallScreenPresentationModel(M800CallSessionUtils callSessionUtils, IM800CallSession callSession) {
        this.callSessionUtils = callSessionUtils;
        this.callSession = callSession;

        // Params come from the session's call type, its media set, the capture camera state and
        // the utils' video-call flag; the M800-user flag is set later, once the profile has
        // loaded.
        stateViewInfoProvider = new CallStateViewInfoProvider(this.callSession);
        CallStateViewInfo.Params params = new CallStateViewInfo.Params();
        params.setOffnet(this.callSession.getCallType() == IM800CallSession.CallType.Offnet);
        params.setVideoCall(this.callSession.getMedias().contains(IM800CallSession.Media.VIDEO));
        params.setCameraEnabled(this.callSession.getVideoController().isCaptureCameraEnabled());
        params.setVideoCallEnabled(callSessionUtils.isVideoCallEnabled());

        stateViewInfoProvider.setParams(params);
    }


    public IM800CallSession getCallSession() {
        return callSession;
    }

    @Override
    public void saveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreInstanceState(Bundle savedState) {

    }

    public String getFormattedTalkingTime() {
        return callSessionUtils.getFormattedTalkingTime(callSession);
    }


    public boolean isButtonsLocked() {
        return buttonsLocked;
    }

    public String getOriginalNumber() {
        return callSession.getRemoteUserID();
    }

    public boolean isOffnetCall() {
        return callSession.getCallType() == IM800CallSession.CallType.Offnet;
    }

    public boolean isCallEnded() {
        // Both Terminated and Destroyed count as ended.
        return callSession.getState() == IM800CallSession.State.Terminated || callSession.getState() == IM800CallSession.State.Destroyed;
    }

    public boolean isKeypadActivated() {
        return keypadActivated;
    }

    public boolean isVideoControlOverlayVisible() {
        // The overlay shows only while the session's media set includes VIDEO.
        return callSession.getMedias().contains(IM800CallSession.Media.VIDEO);
    }

    public RemoteUserProfile getRemoteUserProfile() {
        return remoteUserProfile;
    }

    public void setRemoteUserProfile(RemoteUserProfile remoteUserProfile) {
        this.remoteUserProfile = remoteUserProfile;
        // The profile must be non-null here. The M800-user flag depends only on whether jid is
        // set, so off-net numbers with no matching M800 contact count as non-M800.
        stateViewInfoProvider.getParams().setM800User(remoteUserProfile.getJid() != null);
        stateViewInfoProvider.requestCallStateChanged();
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCameraEnabled(boolean enabled) {
        stateViewInfoProvider.getParams().setCameraEnabled(enabled);
        stateViewInfoProvider.requestCallStateChanged();
    }

    /**
     * Re-reads media and camera state from the live session, replacing the values seeded in the
     * constructor or set through setCameraEnabled; call it after the session's media changes.
     */
    public void synchronizeCallStateViewInfo() {
        CallStateViewInfo.Params params = stateViewInfoProvider.getParams();
        params.setVideoCall(callSession.getMedias().contains(IM800CallSession.Media.VIDEO));
        params.setCameraEnabled(callSession.getVideoController().isCaptureCameraEnabled());
        stateViewInfoProvider.requestCallStateChanged();
    }

    public void setRequestingVideoCall(boolean enabled) {
        stateViewInfoProvider.getParams().setRequestingVideoCall(enabled);
        stateViewInfoProvider.requestCallStateChanged();
    }

    /**
     * Returns "" before a profile is set, but can still return null if the profile's own display
     * name is null.
     */
    public String getRemoteUserDisplayName() {
        if (remoteUserProfile != null) {
            return remoteUserProfile.getDisplayName();
        }
        return "";
    }

    public boolean isViewVisible(int id) {
        return stateViewInfoProvider.isViewVisible(id);
    }

    public boolean isViewEnabled(int id) {
        return stateViewInfoProvider.isViewEnabled(id);
    }

    public boolean isRequestingVideoCall() {
        return stateViewInfoProvider.getParams().isRequestingVideoCall();
    }

    /**
     * Cost is null until setCost is called and is passed through unchanged.
     */
    public String getTerminateMessage(Resources resources) {
        return callSessionUtils.getTerminateMessage(callSession, resources, cost);
    }

    public void setButtonsOverlayLocked(boolean buttonsLocked) {
        this.buttonsLocked = buttonsLocked;
    }

    public void setKeypadActivated(boolean keypadActivated) {
        this.keypadActivated = keypadActivated;
    }

    public void setButtonsHidden(boolean buttonsHidden) {
        this.buttonsHidden = buttonsHidden;
    }

    public boolean isButtonsHidden() {
        return buttonsHidden;
    }
}
