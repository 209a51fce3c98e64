/*
 * Drives the in-call screen for a session that may carry voice or video: one inner listener
 * receives the session's state, media and video-controller events and turns them into view
 * updates. Shared behaviour such as the peer profile and activation goes through a wrapped
 * CallPresenter, whose synchronizeState runs before this class's own. Each state change calls
 * synchronizeState, which sets button states at once but, after the first sync, routes the video
 * layout through a 100 ms debounced subject. Name lookups, that debounce pipeline and the
 * end-of-call exit timer share one CompositeSubscription, so release cancels them and detaches the
 * listeners.
 */
package com.m800.call.present;

import android.content.Context;
import android.util.Log;

import com.m800.contact.UserProfileCache;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.sdk.user.IM800UserProfile;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class CallScreenPresenter implements BaseCallPresenter
{
    private static final String TAG = "CallScreenPresenter";

    private IM800CallSession session;
    private IM800CallVideoController videoController;

    private CallView view;
    private BaseCallPresenter presenter;

    /**
     * Set only by updateVideoLayout when a video call reaches Terminated or Destroyed; once true,
     * hangup does nothing.
     */
    private boolean callEnded = false;
    private CallListener listener;

    /**
     * Receives each state after the first sync; the constructor's subscription debounces it before
     * the layout is updated.
     */
    private PublishSubject<IM800CallSession.State> stateSubject = PublishSubject.create();
    /**
     * Holds every Rx subscription; one unsubscribe in release stops them together, and a
     * subscription added afterwards is unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * True until the first synchronizeState, so the initial layout is drawn without the debounce
     * delay.
     */
    private boolean firstSync = true;

    /**
     * How one video surface is shown; setVideoDisplay takes one value for the local and one for
     * the remote surface.
     */
    public enum VideoDisplay
    {
        SMALL, // embedded element
        FULLSCREEN,
        INVISIBLE
    }

    public CallScreenPresenter(Context context, IM800CallSession session, CallView view)
    {
        this.listener = new CallListener();
        this.presenter = new CallPresenter(context, session, view);
        this.view = view;
        this.session = session;
        this.videoController = session.getVideoController();

        // The same listener is registered for session state, media events and camera events, and
        // release removes it from all three.
        session.addCallSessionListener(listener);
        session.addMediaListener(listener);
        videoController.addListener(listener);

        // Only the last state in a burst is laid out: if Talking and then Hold arrive 40 ms apart,
        // only Hold reaches updateVideoLayout, 100 ms after it arrived. Results are observed on
        // the main thread because they touch the view.
        subscriptions.add(stateSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IM800CallSession.State>()
                {
                    @Override
                    public void call(IM800CallSession.State state)
                    {
                        updateVideoLayout(state);
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        // Errors are ignored.
                    }
                }));
    }

    /**
     * Looks up the remote user's profile through the cache and passes its name to the action on
     * the main thread; on an error the action still runs, with an empty string. The subscription
     * is kept so release cancels a lookup still in flight.
     */
    private void loadPeerName(final Action1<String> action)
    {
        // Falls back to an empty name if the profile cannot be loaded.

        subscriptions.add(UserProfileCache.getInstance()
                .get(session.getRemoteUserID())
                .map(new Func1<IM800UserProfile, String>()
                {
                    @Override
                    public String call(IM800UserProfile profile)
                    {
                        return profile.getName();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        action.call("");
                    }
                }));
    }

    private boolean isVideoCall()
    {
        // Read fresh from the session on every call, so it follows media added or removed during
        // the call.
        return session.getMedias().contains(IM800CallSession.Media.VIDEO);
    }

    /**
     * Shows or hides the in-call control buttons.
     */
    private void setControlsVisible(boolean visible)
    {
        // synchronizeState passes false in Created and in ended states and true in Talking.
        view.showHoldButton(visible);
        view.showMuteButton(visible);
        view.showSpeakerButton(visible);
        view.showSwitchFrontBackCameraButton(visible);
        view.showSwitchToChatButton(visible);
    }

    /**
     * Updates the video controls and display for the given media type.
     */
    private void applyMediaLayout(IM800CallSession.Media media)
    {
        // Any media other than VIDEO gets the voice layout: all controls shown and both video
        // surfaces hidden.
        if (media == IM800CallSession.Media.VIDEO)
        {
            view.setVideoControlsVisible(true, false);
            view.setVideoDisplay(VideoDisplay.SMALL, VideoDisplay.FULLSCREEN);
            view.activateVideoButton(true);
        }
        else
        {
            view.setVideoControlsVisible(true, true);
            view.setVideoDisplay(VideoDisplay.INVISIBLE, VideoDisplay.INVISIBLE);
            view.activateVideoButton(false);
        }
    }

    private void updateVideoLayout(IM800CallSession.State state)
    {
        // Only video calls get a state-specific layout; for voice, both surfaces are hidden
        // whatever the state.
        if (session.getMedias().contains(IM800CallSession.Media.VIDEO))
        {
            switch (state)
            {
                case Created:
                    view.setVideoDisplay(VideoDisplay.FULLSCREEN, VideoDisplay.INVISIBLE);
                    break;
                case Talking:
                    // While talking, the remote picture goes fullscreen with a small local preview
                    // only if the peer's camera is on; otherwise the local picture fills the
                    // screen.
                    if (videoController.isRemoteCameraOn())
                    {
                        view.setVideoDisplay(VideoDisplay.SMALL, VideoDisplay.FULLSCREEN);
                    }
                    else
                    {
                        view.setVideoDisplay(VideoDisplay.FULLSCREEN, VideoDisplay.INVISIBLE);
                    }
                    break;
                case Hold:
                case ForceHold:
                case RemoteHold:
                    view.setVideoDisplay(VideoDisplay.INVISIBLE, VideoDisplay.INVISIBLE);
                    view.setVideoControlsVisible(true, true);
                    view.setOverlayVisible(false);
                    break;
                case Terminated:
                case Destroyed:
                    // Marks the call as ended, so a later hangup is ignored while the screen waits
                    // for its timed exit.
                    callEnded = true;
                    view.setVideoControlsVisible(true, true);
                    view.setOverlayVisible(true);
                    view.showHangUpButton(false);
                    break;
                default:
                    // States not listed above, such as states between Created and Talking, get the
                    // standard video layout.
                    view.setVideoDisplay(VideoDisplay.SMALL, VideoDisplay.FULLSCREEN);
                    break;
            }
        }
        else
        {
            view.setVideoDisplay(VideoDisplay.INVISIBLE, VideoDisplay.INVISIBLE);
        }
    }

    public void acceptVideoCallRequest()
    {
        // The video layout is applied right after accepting, without waiting for a callback, and
        // the buttons are then resynced.
        session.acceptMediaOffer(IM800CallSession.Media.VIDEO);
        applyMediaLayout(IM800CallSession.Media.VIDEO);
        synchronizeState();
    }

    public void hangup()
    {
        if (!callEnded)
        {
            session.hangup();
            view.exit();
        }
    }

    @Override
    public void loadPeerProfile()
    {
        presenter.loadPeerProfile();
    }

    public void rejectVideoCallRequest()
    {
        // Declines the peer's video offer and resyncs the buttons; the layout is left as it was.
        session.rejectMediaOffer(IM800CallSession.Media.VIDEO);
        synchronizeState();
    }

    @Override
    public void release()
    {
        // Unsubscribing first keeps a debounced layout update or the exit timer from touching the
        // view after release.
        subscriptions.unsubscribe();

        videoController.removeListener(listener);
        session.removeCallSessionListener(listener);
        session.removeMediaListener(listener);
        presenter.release();
    }

    @Override
    public void setActivated(boolean isActivated)
    {
        // The delegate always hears the flag; a resync happens only on activation, so the screen
        // catches up on changes it missed.
        presenter.setActivated(isActivated);

        if (isActivated)
        {
            synchronizeState();
        }
    }

    /**
     * Update all button states
     *
     */
    @Override
    public void synchronizeState()
    {
        presenter.synchronizeState();

        // Update button states first.
        boolean isVideoCall = isVideoCall();

        view.activateCameraButton(isVideoCall);
        view.setVideoCallIconVisible(isVideoCall);

        // At the first sync, we immediately update the video layout. After that, we update it with 100ms debounce.
        IM800CallSession.State state = session.getState();

        // The first call lays out at once; every later call pushes the state into the debounced
        // subject instead.
        if (firstSync)
        {
            firstSync = false;

            updateVideoLayout(state);
        }
        else
        {
            stateSubject.onNext(state);
        }

        // True for Hold, ForceHold and RemoteHold; it locks the video button and sets the hold
        // button at the end of this method.
        boolean onHold = false;

        if (state == IM800CallSession.State.Created)
        {
            setControlsVisible(false);
            view.setOverlayVisible(true);
        }
        else if (state == IM800CallSession.State.Talking)
        {
            // Toggle video controls

            setControlsVisible(true);
            view.setVideoControlsVisible(true, !isVideoCall);
            view.setOverlayVisible(false);
            view.activateHoldButton(false);
        }
        else if (state == IM800CallSession.State.Hold //local hold
                || state == IM800CallSession.State.ForceHold)
        {
            view.setVideoControlsVisible(true, true);
            onHold = true;
        }
        else if (state == IM800CallSession.State.RemoteHold)
        {
            view.setVideoControlsVisible(true, true);
            // Only a remote hold locks the hold button here.
            view.lockHoldButton(true);
            onHold = true;
        }
        else if (state == IM800CallSession.State.Terminated
                || state == IM800CallSession.State.Destroyed)
        {
            view.setOverlayVisible(true);
            setControlsVisible(false);

            // After an ended state, the screen closes 1500 ms later on the main thread; the timer
            // is kept so release can cancel it.
            Subscription subscription = Observable.timer(1500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>()
                    {
                        @Override
                        public void call(Long aLong)
                        {
                            view.exit();
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            // Errors are ignored.
                        }
                    });
            subscriptions.add(subscription);
        }

        // These common updates run last, so they override earlier ones: the camera button ends up
        // showing whether local capture is on, not whether the call is video.
        view.lockVideoButton(onHold);
        view.activateCameraButton(videoController.isCaptureCameraEnabled());
        view.activateMuteButton(session.isMuted());
        view.activateVideoButton(isVideoCall);
        view.activateHoldButton(onHold);
        view.activateSpeakerButton(session.isSpeakerOn());
        view.showSwitchFrontBackCameraButton(videoController.isCaptureCameraEnabled());
    }

    public void toggleCamera()
    {
        // The button shows the capture state that the toggle returns, not a value guessed here.
        view.activateCameraButton(videoController.toggleCaptureCamera());
        view.showSwitchFrontBackCameraButton(videoController.isCaptureCameraEnabled());

        // If the call is a video call but neither the local nor the remote camera is on,
        // switch the call to voice.

        if (session.getMedias().contains(IM800CallSession.Media.VIDEO)
                && !videoController.isCaptureCameraEnabled()
                && !videoController.isRemoteCameraOn())
        {
            session.disableMedias(IM800CallSession.Media.VIDEO);
            applyMediaLayout(IM800CallSession.Media.AUDIO);
            view.showLocalSwitchedToVoiceCallMessage();
        }
    }

    public void toggleFrontBackCamera()
    {
        IM800CallVideoController.CaptureCamera captureCamera = videoController.getCaptureCamera();

        // Any camera other than FRONT switches to FRONT.
        if (captureCamera == IM800CallVideoController.CaptureCamera.FRONT)
        {
            videoController.setCaptureCamera(IM800CallVideoController.CaptureCamera.BACK);
        }
        else
        {
            videoController.setCaptureCamera(IM800CallVideoController.CaptureCamera.FRONT);
        }
    }

    public void toggleHold()
    {
        // Each toggle shows the value the session returns, so the button matches the session even
        // if the request has no effect.
        view.activateHoldButton(session.toggleHold());
    }

    public void toggleMute()
    {
        view.activateMuteButton(session.toggleMute());
    }

    public void toggleSpeaker()
    {
        view.activateSpeakerButton(session.toggleSpeaker());
    }

    public void toggleVideoCall()
    {
        // The media check runs in the callback after the name lookup ends, so it sees the media at
        // that moment; if the lookup fails, the message gets an empty name.
        loadPeerName(new Action1<String>()
        {
            @Override
            public void call(String also)
            {
                if (!session.getMedias().contains(IM800CallSession.Media.VIDEO))
                {
                    session.enableMedias(IM800CallSession.Media.VIDEO);
                    view.setVideoControlsVisible(true, false);
                    // While the request is pending, the local preview fills the screen and the
                    // remote surface stays hidden.
                    view.setVideoDisplay(VideoDisplay.FULLSCREEN, VideoDisplay.INVISIBLE);
                    view.activateVideoButton(true);
                    view.showVideoCallRequestSentMessage(also);
                }
                else
                {
                    session.disableMedias(IM800CallSession.Media.VIDEO);
                    applyMediaLayout(IM800CallSession.Media.AUDIO);
                    view.showLocalSwitchedToVoiceCallMessage();
                }
            }
        });
    }

    /**
     * A single object serves all three listener interfaces, so both the state and media callbacks
     * reach the same presenter methods.
     */
    private class CallListener implements IM800CallSession.Listener, IM800CallSession.MediaListener
            , IM800CallVideoController.Listener
    {
        @Override
        public void onMediaOfferAccepted(IM800CallSession.Media media)
        {
            // The reported media is not checked; the video layout is always applied before the
            // resync.
            applyMediaLayout(IM800CallSession.Media.VIDEO);
            synchronizeState();
        }

        @Override
        public void onMediaOfferRejected(IM800CallSession.Media media)
        {
            // A rejected offer returns the screen to the voice layout at once; the message waits
            // for the name lookup.
            applyMediaLayout(IM800CallSession.Media.AUDIO);
            loadPeerName(new Action1<String>()
            {
                @Override
                public void call(String s)
                {
                    view.showVideoCallRequestRejectedMessage(s);
                }
            });
        }

        @Override
        public void onMediaOffered(IM800CallSession.Media media)
        {
            loadPeerName(new Action1<String>()
            {
                @Override
                public void call(String s)
                {
                    // The peer's offer is answered later through acceptVideoCallRequest or
                    // rejectVideoCallRequest.
                    view.showVideoCallInviteConfirmDialog(s);
                }
            });
        }

        @Override
        public void onMediaRemoved(IM800CallSession.Media media)
        {
            applyMediaLayout(IM800CallSession.Media.AUDIO);
            loadPeerName(new Action1<String>()
            {
                @Override
                public void call(String theirDisplayName)
                {
                    // An open invite dialog is closed before the message, since the peer has now
                    // dropped video.
                    view.hideVideoCallInviteConfirmDialog();
                    view.showPeerSwitchedToVoiceCallMessage(theirDisplayName);
                }
            });
        }

        @Override
        public void onMediaStreamLost(IM800CallSession.Media media)
        {
            // The overlay stays shown until onMediaStreamResumed hides it again.
            view.setOverlayVisible(true);
            view.showVideoCallPausedMessage();
        }

        @Override
        public void onMediaStreamResumed(IM800CallSession.Media media)
        {
            view.setOverlayVisible(false);
        }

        @Override
        public void onQualityReport(long voiceQualityLevel, long videoQualityLevel)
        {
            // Quality reports are only logged.
            Log.d(TAG, "<onNetworkQualityReport> voiceQualityLevel = " + voiceQualityLevel + ", videoQualityLevel = "
                    + videoQualityLevel);
        }

        @Override
        public void onRemoteCameraToggled(boolean remoteCameraOn)
        {
            // Same rule as the Talking case of updateVideoLayout, but applied at once and in any
            // state.
            if (remoteCameraOn)
            {
                view.setVideoDisplay(VideoDisplay.SMALL, VideoDisplay.FULLSCREEN);
            }
            else
            {
                view.setVideoDisplay(VideoDisplay.FULLSCREEN, VideoDisplay.INVISIBLE);
            }
        }

        @Override
        public void onSpeakerToggled(boolean isSpeakerOn)
        {
            view.activateSpeakerButton(isSpeakerOn);
        }

        @Override
        public void onStateChange(IM800CallSession.State newState)
        {
            Log.d(TAG, "<onStateChange> newState = " + newState.name());
            // Every state change leads to a full resync rather than a change for that state alone.
            synchronizeState();
        }
    }
}
