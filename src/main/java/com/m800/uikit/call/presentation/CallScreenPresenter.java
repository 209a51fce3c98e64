/*
 * Drives the call screen for one call session. It listens to session state, media and
 * remote-camera events and turns each into view updates, and it turns user actions from the view
 * into calls on the session and its video controller. Most events funnel into refreshCallState.
 * That method first synchronizes the presentation model's view info, then pushes buttons,
 * call-type labels, overlay lock, video layout, self-video, invite progress and keypad visibility
 * from one snapshot of state and video. A main-thread timer redraws the status text while talking.
 * Listeners are registered in attachView and removed in detachView, and two interactors report
 * back through static callback classes that hold the presenter.
 */
package com.m800.uikit.call.presentation;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.uikit.R;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.call.interactor.LoadCallEndInfoInteractor;
import com.m800.uikit.call.interactor.LoadRemoteUserProfileInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.MainThreadTimer;
import com.m800.uikit.util.core.M800CallSessionUtils;
import com.m800.uikit.util.core.M800UIKitStringProvider;

/**
 * Acts as the listener for three event sources at once, so each callback below may trigger
 * refreshCallState on its own; the view is always fetched through getView() and never cached.
 */
public class CallScreenPresenter extends UIKitBasePresenter<CallScreenContract.View>
    implements CallScreenContract.Presenter, IM800CallSession.Listener, IM800CallSession.MediaListener, IM800CallVideoController.Listener {

    private static String logTag = "CallScreenPresenter";
    /**
     * One static instance shared by every presenter and returned from getEmptyView as the base
     * presenter's fallback view.
     */
    private static final CallScreenContract.View emptyView = new EmptyCallView();

    private CallScreenPresentationModel presentationModel;
    private M800CallSessionUtils callSessionUtils;
    private MainThreadTimer callTimer;
    private M800UIKitStringProvider stringProvider;
    private LoadCallEndInfoInteractor loadCallEndInfoInteractor;

    private IM800CallSession callSession;
    private IM800CallVideoController videoController;

    private LoadRemoteUserProfileInteractor loadUserProfileInteractor;

    /**
     * Run by the call timer on each tick; it redraws the status text, whose talking time comes
     * from the presentation model.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            updateCallStatusText();
            presentationModel.isOffnetCall();
        }
    };

    private UserProfileCallback profileCallback = new UserProfileCallback(this);
    private CallEndInfoCallback callEndInfoCallback = new CallEndInfoCallback(this);

    /**
     * callSession must be read from the presentation model before getVideoController is called on
     * it. The timer is built once here with period 1000, so startCallTimer only needs to attach
     * the task and start it.
     */
    public CallScreenPresenter(ModuleManager moduleManager, CallScreenPresentationModel presentationModel,
                               M800CallSessionUtils callSessionUtils) {
        super(moduleManager);

        this.callSession = presentationModel.getCallSession();
        this.presentationModel = presentationModel;
        this.callSessionUtils = callSessionUtils;
        this.videoController = callSession.getVideoController();

        this.callTimer = moduleManager.getUtilsModule().createMainThreadTimer(1000);

        this.loadUserProfileInteractor = new LoadRemoteUserProfileInteractor(getModuleManager());
        this.stringProvider = moduleManager.getUtilsModule().getM800UIKitStringProvider();
        this.loadCallEndInfoInteractor = new LoadCallEndInfoInteractor(moduleManager);
    }

    /**
     * Reads the session's media set on every call; no video flag is cached in the presenter.
     */
    private boolean hasVideo() {
        return callSession.getMedias().contains(IM800CallSession.Media.VIDEO);
    }

    /**
     * Sets the checked state of each toggle from the session and video controller; hold shows as
     * checked for any of the three hold states, so a remote or forced hold also checks the local
     * hold button.
     */
    private void updateCallButtons(IM800CallSession.State currentState, boolean hasVideo) {
        getView().setCheckSpeakerButton(callSession.isSpeakerOn());
        getView().setCheckMuteButton(callSession.isMuted());
        getView().setCheckVideoOnOffButton(hasVideo);
        getView().setCheckToggleCameraButton(videoController.isCaptureCameraEnabled());
        getView().setCheckHoldButton(currentState == IM800CallSession.State.Hold ||
                currentState == IM800CallSession.State.RemoteHold ||
                currentState == IM800CallSession.State.ForceHold);
    }

    /**
     * Answering and Created show fixed strings, the three hold states show the talking time
     * followed by the hold suffix, and Talking shows only the time; any other state leaves the
     * current text untouched.
     */
    private void updateCallStatusText() {
        String timeStr = presentationModel.getFormattedTalkingTime();
        switch (callSession.getState()) {
            case Answering:
                getView().setCallStatus(stringProvider.getString(R.string.uikit_answering_call));
                break;
            case Created:
                getView().setCallStatus(stringProvider.getString(R.string.uikit_calling));
                break;
            case Hold:
            case RemoteHold:
            case ForceHold:
                getView().setCallStatus(timeStr + " " + stringProvider.getString(R.string.uikit_parenthesis_hold_parenthesis));
                break;
            case Talking:
                getView().setCallStatus(timeStr);
                break;
        }
    }

    /**
     * The video flag only affects on-net calls; every other call type shows the off-net label
     * regardless of media.
     */
    private void updateCallTypeViews(IM800CallSession.State callState, boolean hasVideo) {
        boolean isIncoming = callSession.getDirection() == IM800CallSession.Direction.Incoming;
        getView().setCallInOut(isIncoming);
        if (callSession.getCallType() == IM800CallSession.CallType.Onnet) {
            getView().showOnnetCallType(hasVideo);
        } else {
            getView().showOffnetCallType();
        }
        updateCallStatusText();
    }

    /**
     * Only hides the keypad once the call has ended; in other states the keypad stays as
     * toggleKeypadTab left it.
     */
    private void updateKeypadVisibility(IM800CallSession.State currentState) {
        switch (currentState) {
            case Destroyed:
            case Terminated:
                getView().showKeypadPanel(false);
                break;
        }
    }

    private void updateVideoInviteProgress(boolean hasVideo) {
        getView().showVideoCallInviteProgressBar(hasVideo && presentationModel.isRequestingVideoCall());
    }

    /**
     * The self-video view is hidden whenever the session has video and shown when it has none;
     * callState plays no part in the decision.
     */
    private void updateElvavoMeVideo(IM800CallSession.State callState, boolean hasVideo) {
        if (hasVideo) {
            getView().hideElvavoMeVideo();
        } else {
            getView().showElvavoMeVideo();
        }
    }

    /**
     * Chooses the two-slot layout passed to setVideoDisplay. Without video both slots are
     * invisible. With video in Talking or a hold state, the first slot goes small and the second
     * fullscreen only if the remote camera is on and no video request is pending. Otherwise, and
     * in every other state, the first slot is fullscreen and the second invisible. Example:
     * Talking with the remote camera on but a request pending gives FULLSCREEN, INVISIBLE.
     */
    private void updateVideoDisplay(IM800CallSession.State currentState, boolean hasVideo) {
        if (hasVideo) {
            switch (currentState) {
                case Talking:
                case Hold:
                case RemoteHold:
                case ForceHold:
                    if (videoController.isRemoteCameraOn() && !presentationModel.isRequestingVideoCall()) {
                        getView().setVideoDisplay(VideoDisplay.SMALL, VideoDisplay.FULLSCREEN);
                    } else {
                        getView().setVideoDisplay(VideoDisplay.FULLSCREEN, VideoDisplay.INVISIBLE);
                    }
                    break;
                default:
                    getView().setVideoDisplay(VideoDisplay.FULLSCREEN, VideoDisplay.INVISIBLE);
                    break;
            }
        } else {
            getView().setVideoDisplay(VideoDisplay.INVISIBLE, VideoDisplay.INVISIBLE);
        }
    }

    /**
     * Central redraw: every update below reads the same state and video snapshot taken here, so
     * one refresh never mixes two states.
     */
    private void refreshCallState() {
        // Runs first so the view info held by the presentation model is brought in line with the
        // session before the updates below and before onCallStateChanged.
        presentationModel.synchronizeCallStateViewInfo();

        IM800CallSession.State callState = callSession.getState();
        boolean hasVideo = hasVideo();

        updateCallButtons(callState, hasVideo);
        updateCallTypeViews(callState, hasVideo);
        updateButtonsOverlayLock(callState, hasVideo);
        updateVideoDisplay(callState, hasVideo);
        updateElvavoMeVideo(callState, hasVideo);
        updateVideoInviteProgress(hasVideo);
        updateKeypadVisibility(callState);

        getView().onCallStateChanged();
    }

    /**
     * Locks the overlay while the call is being set up or has ended. In Talking it locks only for
     * audio calls, so video calls can hide and show the buttons by tapping. Other states keep the
     * previous lock value, which onStateChange sets for the hold states.
     */
    private void updateButtonsOverlayLock(IM800CallSession.State currentState, boolean hasVideo) {
        switch (currentState) {
            case Created:
                presentationModel.setButtonsOverlayLocked(true);
                break;
            case Talking:
                presentationModel.setButtonsOverlayLocked(hasVideo == false);
                break;
            case Destroyed:
            case Terminated:
                presentationModel.setButtonsOverlayLocked(true);
                break;
        }
    }

    /**
     * Called on each transition into Talking, so after a hold the same timer is restarted with the
     * same task.
     */
    private void startCallTimer() {
        callTimer.setTask(timerTask);
        callTimer.start();
    }

    private void stopCallTimer() {
        callTimer.stop();
    }

    /**
     * Stops the ticker, forces the controls visible and shows the end status from the terminate
     * code at once. It then loads end-of-call info, whose callback stores the cost and shows the
     * status again.
     */
    private void onCallEnded() {
        stopCallTimer();
        getView().setCallControlsVisible(true);
        showCallEndStatus();

        loadCallEndInfoInteractor.execute(callSession, callEndInfoCallback);
    }

    /**
     * Callback target for the profile interactor: stores and shows the profile, picks the
     * call-rate display by call type, re-shows the video invite if an offer is still pending, and
     * ends with a full refresh.
     */
    private void onRemoteProfileLoaded(RemoteUserProfile profile) {
        presentationModel.setRemoteUserProfile(profile);
        getView().showUserProfile(profile);

        // Hide call rate for onnet call but show it for offnet call.
        if (callSession.getCallType() == IM800CallSession.CallType.Onnet) {
            getView().hideCallRate();
        } else {
            getView().showCallRate(profile.getCallRate());
        }

        // Show the video call invite dialog if a media offer is pending.
        if (callSession.hasPendingMediaOffer()) {
            getView().showVideoCallInviteConfirmDialog(presentationModel.getRemoteUserDisplayName());
        }

        refreshCallState();
    }

    /**
     * Maps the terminate code to end or error: code 0 shows a normal end, code 16 depends on
     * direction, and any other code shows an error. Example: code 16 on an incoming call calls
     * showCallEnd, while code 16 on an outgoing call calls showCallError.
     */
    private void showCallEndStatus() {
        int code = callSession.getTerminateCode();

        switch (code) {
            case 16:
                boolean isOutgoing = callSession.getDirection() == IM800CallSession.Direction.Outgoing;
                /**
                 * A declined call is shown as an error for an outgoing call
                 * and as a normal end for an incoming call.
                 */
                if (isOutgoing) {
                    getView().showCallError();
                } else {
                    getView().showCallEnd();
                }
                break;
            case 0:
                getView().showCallEnd();
                break;
            default:
                getView().showCallError();
                break;
        }
    }

    /**
     * Replays the current state through onStateChange, so a newly attached view gets the same
     * handling as a live state event, including starting the timer when already Talking or running
     * end handling when already ended.
     */
    @Override
    public void loadCallState() {
        onStateChange(callSession.getState());
    }

    /**
     * Off-net calls get the exact phone number shown right away; the rest of the profile arrives
     * later through profileCallback.
     */
    @Override
    public void loadUserProfile() {
        boolean displayExactPhoneNumbers = callSession.getCallType() == IM800CallSession.CallType.Offnet;
        getView().showPhoneNumber(displayExactPhoneNumbers);
        this.loadUserProfileInteractor.execute(callSession, profileCallback);
    }

    /**
     * Refreshes first, then applies state-specific extras. Hold states set the overlay lock here
     * because updateButtonsOverlayLock leaves it unchanged for them. Only Talking starts the
     * timer, and the ended states stop it through onCallEnded.
     */
    @Override
    public void onStateChange(IM800CallSession.State state) {
        getLogger().d(logTag, "State received: " + state);
        refreshCallState();
        switch (state) {
            case Terminated:
            case Destroyed:
                onCallEnded();
                break;
            case Created:
                showButtonOverlay(true);
                break;
            case Hold:
            case RemoteHold:
            case ForceHold:
                presentationModel.setButtonsOverlayLocked(true);
                showButtonOverlay(true);
                break;
            case Talking:
                showButtonOverlay(true);

                // start the ticker
                startCallTimer();
                break;
        }
    }

    @Override
    public void onSpeakerToggled(boolean speakerOn) {
        getView().setCheckSpeakerButton(speakerOn);
    }

    /**
     * An offer counts as pending only when the offered media is not already in the session's media
     * set, so a re-offer of active media shows nothing.
     */
    @Override
    public void onMediaOffered(IM800CallSession.Media media) {
        final boolean isMediaOfferPending = !callSession.getMedias().contains(media);
        if (isMediaOfferPending) {
            getView().showVideoCallInviteConfirmDialog(presentationModel.getRemoteUserDisplayName());
        }
    }

    @Override
    public void onMediaOfferAccepted(IM800CallSession.Media media) {
        clearVideoRequestState();
    }

    /**
     * Shows the rejection message, then clears the request flag, which also refreshes the screen,
     * and reopens the controls.
     */
    @Override
    public void onMediaOfferRejected(IM800CallSession.Media media) {
        getView().showVideoCallRequestRejectedMessage(presentationModel.getRemoteUserDisplayName());
        clearVideoRequestState();
        showButtonOverlay(true);
    }

    /**
     * Only removal of video is handled: any open invite dialog is closed, the peer's switch to
     * voice is announced, and the request state is cleared; other media removals are ignored.
     */
    @Override
    public void onMediaRemoved(IM800CallSession.Media media) {
        if (media == IM800CallSession.Media.VIDEO) {
            getView().hideVideoCallInviteConfirmDialog();
            getView().showPeerSwitchedToVoiceCallMessage(presentationModel.getRemoteUserDisplayName());
            clearVideoRequestState();
            showButtonOverlay(true);
        }
    }

    @Override
    public void onQualityReport(long voiceQualityLevel, long videoQualityLevel) {
        getLogger().d(logTag, "<onNetworkQualityReport>" + " voiceQualityLevel = " + voiceQualityLevel + ", videoQualityLevel = " + videoQualityLevel);
    }

    @Override
    public void onRemoteCameraToggled(boolean enabled) {
        refreshCallState();
    }

    @Override
    public void onMediaStreamLost(IM800CallSession.Media media) {
        getView().showVideoCallPausedMessage();
    }

    @Override
    public void onMediaStreamResumed(IM800CallSession.Media media) {
        // No additional handling required.
    }

    @Override
    public void sendDTMF(String tone) {
        callSession.sendDTMF(tone);
    }

    public void showButtonOverlay(boolean show) {
        getView().setCallControlsVisible(show);
    }

    /**
     * With video the overlay flips between hidden and shown; without video a tap can only show it.
     * Nothing happens while the model reports the buttons as locked, as set by
     * updateButtonsOverlayLock and the hold branch of onStateChange.
     */
    @Override
    public void toggleButtonOverlay() {
        boolean showButtons;
        if (callSession.getMedias().contains(IM800CallSession.Media.VIDEO)) {
            // To show buttons if it is hidden and hide buttons if it is visible.
            showButtons = presentationModel.isButtonsHidden();
        } else {
            // Always to show buttons if there is no video media.
            showButtons = true;
        }

        if (!presentationModel.isButtonsLocked()) {
            showButtonOverlay(showButtons);
        }
    }

    /**
     * Restricts the session to audio before answering, so an incoming video call is answered as
     * voice only; answerVideoCall answers with the media set unchanged. Both do nothing once the
     * session is answered.
     */
    @Override
    public void answerVoiceCall() {
        if (!callSession.isAnswered()) {
            callSession.setMedias(IM800CallSession.Media.AUDIO);
            callSession.answer();
        }
    }

    @Override
    public void answerVideoCall() {
        if (!callSession.isAnswered()) {
            callSession.answer();
        }
    }

    @Override
    public void toggleMute() {
        callSession.toggleMute();
        getView().setCheckMuteButton(callSession.isMuted());
    }

    @Override
    public void toggleSpeaker() {
        callSession.toggleSpeaker();
        getView().setCheckSpeakerButton(callSession.isSpeakerOn());
    }

    @Override
    public void toggleHold() {
        callSession.toggleHold();
    }

    /**
     * Adds video if absent and removes it if present. Local capture is enabled before video is
     * requested; disabling video leaves the capture setting as it is.
     */
    @Override
    public void toggleVideoOnOff() {
        if (!callSession.getMedias().contains(IM800CallSession.Media.VIDEO)) {
            videoController.setCaptureCameraEnabled(true);
            callSession.enableMedias(IM800CallSession.Media.VIDEO);
            getView().showVideoCallRequestSentMessage(presentationModel.getRemoteUserDisplayName());
            getView().showElvavoMeVideo();
        } else {
            callSession.disableMedias(IM800CallSession.Media.VIDEO);
            getView().showLocalSwitchedToVoiceCallMessage();
            getView().hideElvavoMeVideo();
        }
        // The request flag is taken from the session's media set after the enable or disable call,
        // so it is true only if that set now contains video.
        presentationModel.setRequestingVideoCall(hasVideo());
        refreshCallState();
        showButtonOverlay(true);
    }

    /**
     * After flipping local capture, stores the new state in the model. If video is active but both
     * local and remote cameras are now off, video media is dropped and the call returns to voice;
     * otherwise the screen is refreshed. The toggle message is shown in both cases.
     */
    @Override
    public void toggleCamera() {
        videoController.toggleCaptureCamera();
        presentationModel.setCameraEnabled(videoController.isCaptureCameraEnabled());

        // If app has both camera off and remote camera off after this action,
        // disable video media and show corresponding messages.
        if (callSession.getMedias().contains(IM800CallSession.Media.VIDEO) &&
                !videoController.isCaptureCameraEnabled() && !videoController.isRemoteCameraOn()) {
            callSession.disableMedias(IM800CallSession.Media.VIDEO);
            getView().showLocalSwitchedToVoiceCallMessage();
            clearVideoRequestState();
        } else {
            refreshCallState();
        }

        getView().showCameraToggleMessage(videoController.isCaptureCameraEnabled());
    }

    @Override
    public void toggleFrontBackCamera() {
        // Any camera other than FRONT switches to FRONT, so repeated calls alternate between the
        // two.
        if (videoController.getCaptureCamera() == IM800CallVideoController.CaptureCamera.FRONT) {
            videoController.setCaptureCamera(IM800CallVideoController.CaptureCamera.BACK);
        } else {
            videoController.setCaptureCamera(IM800CallVideoController.CaptureCamera.FRONT);
        }
    }

    @Override
    public void toggleKeypadTab() {
        // The keypad flag lives in the model, so the panel and its button are always set from the
        // same value.
        boolean enable = !presentationModel.isKeypadActivated();
        presentationModel.setKeypadActivated(enable);
        getView().showKeypadPanel(enable);
        getView().setCheckKeypadButton(enable);
    }

    /**
     * Enables local capture before accepting the video offer, the same order toggleVideoOnOff uses
     * when requesting video.
     */
    @Override
    public void acceptVideoCallRequest() {
        videoController.setCaptureCameraEnabled(true);
        callSession.acceptMediaOffer(IM800CallSession.Media.VIDEO);
        refreshCallState();
    }

    @Override
    public void rejectVideoCallRequest() {
        callSession.rejectMediaOffer(IM800CallSession.Media.VIDEO);
        refreshCallState();
    }

    @Override
    public void endCall() {
        callSession.hangup();
    }

    /**
     * Registers this presenter with the session and video controller after the base class attaches
     * the view; detachView removes the same three listeners.
     */
    @Override
    public void attachView(CallScreenContract.View view) {
        super.attachView(view);
        callSession.addCallSessionListener(this);
        callSession.addMediaListener(this);
        videoController.addListener(this);
    }

    @Override
    protected CallScreenContract.View getEmptyView() {
        return emptyView;
    }

    /**
     * Unregisters every listener and stops the ticker before the base class detaches the view, and
     * in between hands the current state and video flag to the call event handler for the
     * proximity wake lock.
     */
    @Override
    public void detachView() {
        callSession.removeCallSessionListener(this);
        callSession.removeMediaListener(this);
        videoController.removeListener(this);
        stopCallTimer();

        // Synchronize the proximity wake lock with the current call state.
        getModuleManager().getCallModule().getCallEventHandler()
                .synchronizeProximityWakeLock(callSession.getState(),
                        presentationModel.getCallSession().getMedias().contains(IM800CallSession.Media.VIDEO));
        super.detachView();
    }

    /**
     * Every caller gets a full refresh here, because the video layout and invite progress both
     * read the request flag.
     */
    private void clearVideoRequestState() {
        presentationModel.setRequestingVideoCall(false);
        refreshCallState();
    }

    /**
     * Holds the presenter through the base callback; onSuccess receives untyped arguments and
     * casts them to presenter, session and profile before forwarding.
     */
    private static class UserProfileCallback extends M800UIKitInteractorCallback {

        public UserProfileCallback(CallScreenPresenter presenter) {
            super(presenter);
        }

        protected void onProfileLoaded(CallScreenPresenter presenter, IM800CallSession callSession, RemoteUserProfile profile) {
            presenter.onRemoteProfileLoaded(profile);
        }

        @Override
        protected void onSuccess(Object presenter, Object callSession, Object profile) {
            onProfileLoaded((CallScreenPresenter) presenter, (IM800CallSession) callSession, (RemoteUserProfile) profile);
        }
    }

    private static class CallEndInfoCallback extends M800UIKitInteractorCallback {

        public CallEndInfoCallback(CallScreenPresenter presenter) {
            super(presenter);
        }

        protected void onCallEndInfoLoaded(CallScreenPresenter presenter, IM800CallSession callSession, LoadCallEndInfoInteractor.CallEndInfo callEndInfo) {
            // Stores the cost first, then re-runs showCallEndStatus, which reads only the
            // terminate code and direction from the session.
            presenter.presentationModel.setCost(callEndInfo.getCost());
            presenter.showCallEndStatus();
        }

        @Override
        protected void onSuccess(Object presenter, Object callSession, Object result) {
            onCallEndInfoLoaded((CallScreenPresenter) presenter, (IM800CallSession) callSession, (LoadCallEndInfoInteractor.CallEndInfo) result);
        }
    }

}
