/*
 * Implements CallScreenContract.View with an empty body in each method it overrides. Every
 * message, state, button, panel and profile call made on it returns at once, with no effect and no
 * stored state. An instance can therefore stand wherever a View is needed without touching any
 * widget, and the order or repetition of calls never matters.
 */
package com.m800.uikit.call.presentation;

public class EmptyCallView implements CallScreenContract.View
{
    @Override
    public void showVideoCallRequestRejectedMessage(String name)
    {

    }

    @Override
    public void showVideoCallRequestSentMessage(String name)
    {

    }

    @Override
    public void showLocalSwitchedToVoiceCallMessage()
    {

    }

    @Override
    public void showPeerSwitchedToVoiceCallMessage(String name)
    {

    }

    @Override
    public void showVideoCallPausedMessage()
    {

    }

    @Override
    public void showCameraToggleMessage(boolean cameraOn)
    {

    }

    @Override
    public void showOffnetCallType()
    {

    }

    @Override
    public void showOnnetCallType(boolean videoCall)
    {

    }

    /**
     * Both video displays are dropped without being attached anywhere, so nothing is rendered
     * through this view even when non-null displays are passed.
     */
    @Override
    public void setVideoDisplay(CallScreenContract.Presenter.VideoDisplay localVideoDisplay, CallScreenContract.Presenter.VideoDisplay remoteVideoDisplay)
    {

    }

    @Override
    public void setCallInOut(boolean isIncomingCall)
    {

    }

    @Override
    public void setCallStatus(String status)
    {

    }

    @Override
    public void onCallStateChanged()
    {

    }

    @Override
    public void showCallError()
    {

    }

    /**
     * Neither an error nor the end of a call gives any feedback here, so a caller holding this
     * view should not expect the screen to close or change.
     */
    @Override
    public void showCallEnd()
    {

    }

    @Override
    public void setCheckToggleCameraButton(boolean checked)
    {

    }

    @Override
    public void setCheckVideoOnOffButton(boolean checked)
    {

    }

    @Override
    public void setCheckHoldButton(boolean checked)
    {

    }

    @Override
    public void setCheckMuteButton(boolean checked)
    {

    }

    @Override
    public void setCheckSpeakerButton(boolean checked)
    {

    }

    @Override
    public void setCheckKeypadButton(boolean checked)
    {

    }

    @Override
    public void showPhoneNumber(boolean visible)
    {

    }

    @Override
    public void setCallControlsVisible(boolean visible)
    {

    }

    @Override
    public void showKeypadPanel(boolean visible)
    {

    }

    @Override
    public void showCallRate(String callRate)
    {

    }

    @Override
    public void hideCallRate()
    {

    }

    /**
     * The profile is ignored entirely, including its name, number and call rate, so passing null
     * here causes no failure.
     */
    @Override
    public void showUserProfile(RemoteUserProfile profile)
    {

    }

    @Override
    public void showVideoCallInviteConfirmDialog(String name)
    {

    }

    @Override
    public void showVideoCallInviteProgressBar(boolean visible)
    {

    }

    @Override
    public void hideVideoCallInviteConfirmDialog()
    {

    }

    /**
     * Show and hide for the ElvavoMe video both do nothing, so calling them in any order changes
     * nothing.
     */
    @Override
    public void showElvavoMeVideo()
    {

    }

    @Override
    public void hideElvavoMeVideo()
    {

    }
}
