/*
 * Gives every base view callback and every extra call-screen hook an empty default body, so a
 * concrete screen overrides only what it shows. CallScreenPresenter drives these hooks to show
 * buttons, video surfaces, overlays and peer messages.
 */
package com.m800.call.present;

import androidx.annotation.DrawableRes;

public abstract class CallView implements BaseCallPresenter.CallViewBase
{
    @Override
    public void exit()
    {
        
    }

    @Override
    public void loadPeerCoverImage(String uri)
    {

    }

    @Override
    public void setIncoming(boolean isIncoming)
    {

    }

    @Override
    public void setPeerDetails(CallPeerDetails details)
    {

    }

    @Override
    public void setStatus(String status)
    {
        
    }
    
    @Override
    public void setVideoCallIconVisible(boolean visible)
    {
        
    }

    @Override
    public void showDefaultImage(@DrawableRes int resId)
    {

    }

    public void activateCameraButton(boolean activated)
    {
        
    }

    public void activateVideoButton(boolean activated)
    {
        
    }

    public void activateHoldButton(boolean activated)
    {

    }
    
    public void activateMuteButton(boolean activated)
    {
        
    }
    
    public void activateSpeakerButton(boolean activated)
    {
        
    }

    /**
     * CallScreenPresenter passes showAllControls as true for voice or hold layouts and false when
     * video is shown.
     */
    public void setVideoControlsVisible(boolean visible, boolean showAllControls)
    {
        
    }
    
    /**
     * The presenter pairs the values: SMALL and FULLSCREEN when the remote camera is on,
     * FULLSCREEN and INVISIBLE for the local picture alone, and INVISIBLE for both on voice or
     * hold.
     */
    public void setVideoDisplay(CallScreenPresenter.VideoDisplay localVideoDisplay,
            CallScreenPresenter.VideoDisplay remoteVideoDisplay)
    {
        
    }
    
    public void setOverlayVisible(boolean visible)
    {
        
    }
    
    public void showCamearButton(boolean visible)
    {

    }
    
    public void showHangUpButton(boolean visible)
    {

    }
    
    public void showHoldButton(boolean visible)
    {

    }
    
    public void showVideoOnOffButton(boolean visible)
    {

    }
    
    public void showSwitchToChatButton(boolean visible)
    {

    }
    
    public void showMuteButton(boolean visible)
    {

    }

    public void showSpeakerButton(boolean visible)
    {

    }
    
    public void showSwitchFrontBackCameraButton(boolean visible)
    {

    }
    
    /**
     * The name may be empty when the peer's profile cannot be loaded; the same holds for the other
     * name-taking messages.
     */
    public void showVideoCallInviteConfirmDialog(String name)
    {

    }
    
    public void hideVideoCallInviteConfirmDialog()
    {

    }
    
    public void showVideoCallPausedMessage()
    {

    }

    public void showLocalSwitchedToVoiceCallMessage()
    {
        
    }
    
    public void showPeerSwitchedToVoiceCallMessage(String name)
    {

    }
    
    public void showVideoCallRequestRejectedMessage(String name)
    {

    }
    
    public void showVideoCallRequestSentMessage(String name)
    {

    }

    /**
     * CallScreenPresenter locks this only on remote hold.
     */
    public void lockHoldButton(boolean locked)
    {

    }

    /**
     * CallScreenPresenter locks this while the call is on hold in any form and unlocks it
     * otherwise.
     */
    public void lockVideoButton(boolean locked)
    {

    }
}
