/*
 * Gives floating call views a base that receives the call-screen presenter's updates for buttons,
 * messages, call rate and video panels and ignores them. Most of these empty methods are final, so
 * a subclass cannot react to them at all. Any contract methods not defined here must still be
 * implemented by each concrete subclass.
 */
package com.m800.uikit.call.view.floatingview;

import com.m800.uikit.call.presentation.CallScreenContract;

/**
 * This class presents empty implementations of some interface methods so
 * that subclasses only need to implement the necessary methods.
 */
public abstract class AbstractFloatingCallView implements CallScreenContract.View {

    /**
     * Because this and most other bodies here are final and empty, a floating view never sees
     * mute, hold, keypad, speaker, camera, call-state or message updates; dropping final is
     * required before a subclass can respond to any of them.
     */
    @Override
    public final void setCheckMuteButton(boolean checked) {

    }

    @Override
    public final void setCheckHoldButton(boolean checked) {

    }

    @Override
    public final void showVideoCallInviteProgressBar(final boolean show) {

    }

    @Override
    public final void showVideoCallRequestSentMessage(String contactName) {

    }

    @Override
    public final void showVideoCallRequestRejectedMessage(String displayName) {

    }

    @Override
    public final void showLocalSwitchedToVoiceCallMessage() {

    }

    @Override
    public final void showPeerSwitchedToVoiceCallMessage(final String displayName) {

    }

    @Override
    public final void showVideoCallPausedMessage() {

    }

    /**
     * Unlike most of its neighbours this is not final, so a subclass may override it to show or
     * hide the phone number; by default the request is ignored.
     */
    @Override
    public void showPhoneNumber(final boolean showPhoneNumber) {

    }

    @Override
    public final void showOnnetCallType(final boolean videoCall) {

    }

    /**
     * Also overridable, while the on-net counterpart above is final; a subclass can therefore
     * react to off-net calls only.
     */
    @Override
    public void showOffnetCallType() {

    }

    @Override
    public final void showCallRate(String callRate) {

    }

    @Override
    public final void hideCallRate() {

    }

    @Override
    public final void setCheckKeypadButton(boolean on) {

    }

    @Override
    public final void setCheckVideoOnOffButton(final boolean on) {

    }

    @Override
    public final void setCheckToggleCameraButton(boolean on) {

    }

    @Override
    public final void setCheckSpeakerButton(boolean on) {

    }

    @Override
    public final void onCallStateChanged() {

    }

    @Override
    public final void setCallInOut(boolean isIncomingCall) {

    }

    @Override
    public final void showElvavoMeVideo() {

    }

    @Override
    public final void hideElvavoMeVideo() {

    }

    @Override
    public final void setCallControlsVisible(final boolean visible) {

    }

    @Override
    public final void showCameraToggleMessage(boolean on) {

    }

    @Override
    public final void showKeypadPanel(boolean show) {

    }
}
