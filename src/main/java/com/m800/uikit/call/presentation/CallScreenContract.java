package com.m800.uikit.call.presentation;

import com.m800.uikit.UIKitPresenter;

/**
 * Contract between the call screen view and its presenter; the presenter drives the view through
 * these callbacks.
 */
public interface CallScreenContract {
    interface View {
        void onCallStateChanged();

        void showCallError();

        void showCallEnd();

        /**
         * The flag is true for an incoming call.
         */
        void setCallInOut(boolean isIncomingCall);

        void showOffnetCallType();

        /**
         * @param videoCall true for video-call state, false for voice-only call state.
         */
        void showOnnetCallType(boolean videoCall);

        void setCallControlsVisible(boolean visible);

        void setCheckMuteButton(boolean isChecked);

        void setCheckKeypadButton(boolean isChecked);

        void setCheckSpeakerButton(boolean isChecked);

        void setCheckHoldButton(boolean isChecked);

        void setCheckVideoOnOffButton(boolean isChecked);

        void setCheckToggleCameraButton(boolean isChecked);

        void showKeypadPanel(final boolean isVisible);

        void setCallStatus(String callStatus);

        void showUserProfile(RemoteUserProfile remoteUserProfile);

        void showPhoneNumber(boolean show);

        void showCallRate(String callRate);

        void hideCallRate();

        void showElvavoMeVideo();

        void hideElvavoMeVideo();

        /**
         * Each argument is one of SMALL, FULLSCREEN or INVISIBLE, for the local and remote video
         * respectively.
         */
        void setVideoDisplay(Presenter.VideoDisplay localVideoDisplay, Presenter.VideoDisplay remoteVideoDisplay);

        void showVideoCallInviteConfirmDialog(String name);

        void hideVideoCallInviteConfirmDialog();

        void showVideoCallInviteProgressBar(boolean show);

        void showVideoCallRequestSentMessage(String name);

        void showVideoCallRequestRejectedMessage(String name);

        void showVideoCallPausedMessage();

        void showPeerSwitchedToVoiceCallMessage(String name);

        void showLocalSwitchedToVoiceCallMessage();

        void showCameraToggleMessage(boolean videoOn);
    }

    interface Presenter extends UIKitPresenter<View> {
        /**
         * Placement of a video surface on the call screen.
         */
        enum VideoDisplay {
            SMALL,
            FULLSCREEN,
            INVISIBLE
        }

        void loadCallState();

        void endCall();

        void toggleKeypadTab();

        /**
         * Sends the given keypad input as DTMF tones during the call.
         */
        void sendDTMF(String keypad);

        void toggleMute();

        void toggleHold();

        void toggleSpeaker();

        /**
         * Turn video on/off.
         */
        void toggleVideoOnOff();

        /**
         * Toggle the camera on/off.
         */
        void toggleCamera();

        void toggleButtonOverlay();

        /**
         * Show remote user's resources, such as image for cover, profile image and info.
         */
        void loadUserProfile();

        /**
         * Accept video call request from the other side.
         */
        void acceptVideoCallRequest();

        /**
         * Reject video call request from the other side.
         */
        void rejectVideoCallRequest();

        /**
         * Answer an incoming video call.
         */
        void answerVideoCall();

        /**
         * Answer an incoming voice-only call.
         */
        void answerVoiceCall();

        /**
         * Separate from toggleCamera, which is documented above as turning the camera on or off.
         */
        void toggleFrontBackCamera();
    }
}
