/*
 * Wraps one engine call as a call session: it registers itself as the call's delegate, turns
 * engine callbacks into session state changes and media-set updates, and forwards app actions such
 * as answer, dial, hold, media changes, DTMF and file playback to the call only when the current
 * state allows them. The state is a single field written under the instance lock, and each change
 * reaches session listeners as a task on the supplied executor; most media events reach media
 * listeners the same way. The enabled media set is replaced, not mutated, and applyMedias pushes
 * it to the call, the video surface manager and the audio controller together. The constructor
 * attaches the delegate and speaker listener, and callWillDestroy detaches them. A nonzero
 * termination status is mapped to a session terminate code.
 */
package com.m800.sdk.call.internal.engine;

import android.view.SurfaceView;

import com.m800.msme.api.M800Call;
import com.m800.msme.api.M800CallDelegate;
import com.m800.msme.api.M800Client;
import com.m800.msme.api.M800IncomingCall;
import com.m800.msme.api.M800OutgoingCall;
import com.m800.msme.jni.EMsmeMediaType;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.call.internal.media.AudioCallController;
import com.m800.sdk.call.internal.media.VideoSurfaceManager;
import com.m800.sdk.call.internal.util.Preconditions2;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * One instance serves both directions: the engine calls its delegate methods, the app calls its
 * session methods, and the audio controller calls onSpeakerChanged.
 */
class CallSessionImpl implements M800CallDelegate, IM800CallSession, InternalCallSession, AudioCallController.SpeakerListener {

    private static final String TAG = "e";

    /**
     * Every control method forwards to this call, after checking the session state.
     */
    private final M800Call call;
    /**
     * Fixed at construction; equals and hashCode use this id, even for push calls.
     */
    private final String callId;
    /**
     * Returned by getCallID instead of callId when the call reports itself as a push call.
     */
    private final String pushCallId;
    private final IM800CallSession.Direction direction;
    private final IM800CallSession.CallType callType;
    private final String remoteUserId;
    /**
     * Copy-on-write sets let executor tasks iterate a snapshot while listeners are added or
     * removed from other threads.
     */
    private final Set<IM800CallSession.Listener> sessionListeners;
    private final Set<IM800CallSession.MediaListener> mediaListeners;
    private final String remoteContactId;
    /**
     * While true, a local hold is reported as ForceHold and a remote unhold is answered by holding
     * again.
     */
    private final AtomicBoolean forceHeld;
    /**
     * Set by answer() or copyStates; read by updateStateFromCall in the Idle case and by hangup.
     */
    private final AtomicBoolean answered;
    private final AtomicBoolean reconciled;
    /**
     * Enabled media as an EnumSet of Media; replaced whole by applyMedias or setMedias, and copied
     * out by getMedias.
     */
    private Set medias;
    /**
     * Written only inside synchronized blocks in setState and restoreState.
     */
    private IM800CallSession.State state;
    private VideoSurfaceManager videoController;
    private AudioCallController audioController;
    private Executor executor;
    private AbstractLogger logger;
    /**
     * Epoch milliseconds; zero means talking has not begun. Set once by callBeginTalking.
     */
    private long talkStartMillis = 0;
    /**
     * Set in callTerminated; getCallDurationMillis uses it once the session has ended.
     */
    private long talkEndMillis = 0;

    /**
     * Stays 0 unless callTerminated receives a nonzero status.
     */
    private int terminateCode;
    /**
     * Set by callNewMediaOffer; cleared by accepting, rejecting, media removal, termination and
     * destruction.
     */
    private boolean mediaOfferPending = false;

    /**
     * One to fifty characters from digits, uppercase A to D, star and hash: "12#" matches, while
     * "" and "1a" do not.
     */
    private static final Pattern DTMF_PATTERN = Pattern.compile("^[A-D0-9*#]{1,50}$");

    /**
     * The media set must be non-empty unless it is already an EnumSet, because EnumSet.copyOf
     * throws on an empty plain collection.
     */
    CallSessionImpl(M800Call call, String remoteContactId,
                           Set medias,
                           VideoSurfaceManager videoController,
                           AudioCallController audioController,
                           Executor executor,
                           AbstractLogger logger) {
        this.call = call;
        this.remoteContactId = remoteContactId;
        this.logger = logger;
        this.executor = executor;
        this.sessionListeners = new CopyOnWriteArraySet<>();
        this.mediaListeners = new CopyOnWriteArraySet<>();
        this.direction = resolveDirection(call);
        this.callType = resolveCallType(call);
        this.callId = call.callID();
        this.pushCallId = call.getPushCallId();
        this.state = IM800CallSession.State.Created;
        String remoteCarrier = call.remoteCarrier();
        // With number 1234 and carrier xyz the remote user id becomes 1234@xyz; a null or empty
        // carrier leaves just the number.
        if (remoteCarrier != null && !remoteCarrier.isEmpty()) {
            this.remoteUserId = call.remotePhoneNumber() + '@' + call.remoteCarrier();
        } else {
            this.remoteUserId = call.remotePhoneNumber();
        }
        this.forceHeld = new AtomicBoolean(false);
        this.answered = new AtomicBoolean(false);
        this.reconciled = new AtomicBoolean(false);

        // Copying keeps later changes to the caller's set from reaching the session.
        this.medias = EnumSet.copyOf(medias);

        // From here on, engine callbacks for this call reach this instance.
        call.addCallDelegate(this);

        this.videoController = videoController;
        this.audioController = audioController;
        // Speaker changes made in the audio controller come back through onSpeakerChanged.
        audioController.addSpeakerListener(this);

        // The initial media go only to the controllers here; the call itself receives them in
        // answer or dial through applyMedias.
        this.videoController.applyMedia(medias);
        this.audioController.applyMedia(medias);
    }

    /**
     * Any engine direction other than Incoming is treated as Outgoing.
     */
    private IM800CallSession.Direction resolveDirection(M800Call call) {
        if (call.direction() == M800Call.M800CallDirection.Incoming)
            return Direction.Incoming;
        return Direction.Outgoing;
    }


    /**
     * Clears the pending flag in every case, but adds the media only while Talking and only if it
     * is not already enabled. The log shows the current set, not the offered media.
     */
    private void onAcceptMediaOffer(IM800CallSession.Media media) {
        mediaOfferPending = false;
        IM800CallSession.State state = getState();
        logger.logDebug(TAG, "[M800CallDelegate] <acceptMediaOffer> media: " + medias + " " + state);
        Preconditions2.checkCollectionNotEmpty(media);
        if (!medias.contains(media) && state == IM800CallSession.State.Talking) {
            addMedias(media);
        }

    }

    /**
     * Order matters: the field is replaced first, then each media type is switched on or off on
     * the call, then both controllers are updated. Both types are set explicitly, so a set of just
     * AUDIO turns video off.
     */
    private void applyMedias(Set medias) {
        Preconditions2.checkCollectionNotEmpty((Object)medias);

        logger.logDebug(TAG, "enableMedia:" + medias);

        boolean enableVideo = medias.contains(IM800CallSession.Media.VIDEO);
        boolean enableAudio = medias.contains(IM800CallSession.Media.AUDIO);

        this.medias = EnumSet.copyOf(medias);

        call.enableMedia(M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO, enableVideo);
        call.enableMedia(M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_AUDIO, enableAudio);

        videoController.updateMedia(medias);
        audioController.updateMedia(medias);

    }

    /**
     * A null string returns false before reaching the matcher.
     */
    private boolean isValidDtmf(String dtmf) {
        return dtmf != null && DTMF_PATTERN.matcher(dtmf).matches();
    }


    /**
     * Gives a duration only when start is set and end is later: start 1000 and end 4500 give 3500,
     * while start 0 or end not after start give 0.
     */
    private long getCallDurationMillis() {
        final long millisEnd, millisStart;
        if (((millisEnd = talkEndMillis) > (millisStart = talkStartMillis)) & (millisStart > 0L)) {
            return millisEnd - millisStart;
        } else return 0;
    }

    /**
     * Any engine type other than Offnet or Onnet gives null, and dial then skips the ICE setting.
     */
    private IM800CallSession.CallType resolveCallType(M800Call call) {
        switch (call.callType()) {
            case Offnet:
                return IM800CallSession.CallType.Offnet;
            case Onnet:
                return IM800CallSession.CallType.Onnet;
            default:
                return null;
        }
    }

    /**
     * Clears the pending flag, then rejects only a VIDEO offer on the call, and only while Talking
     * with video not yet enabled; an AUDIO offer is merely logged.
     */
    private void handleRejectMediaOffer(IM800CallSession.Media media) {
        mediaOfferPending = false;
        IM800CallSession.State state = getState();
        logger.logDebug(TAG, "[M800CallDelegate] <rejectMediaOffer> media: " + medias + " " + state);
        Preconditions2.checkCollectionNotEmpty(media);
        if (!medias.contains(media) && state == IM800CallSession.State.Talking) {
            switch (media) {
                case VIDEO:
                    call.rejectVideoRequest();
                    break;
                case AUDIO:
                    logger.logDebug(TAG, "Cannot reject audio offer.");
                    break;
            }
        }

    }

    /**
     * Clears and refills the existing set, so the copy-on-write field keeps its identity.
     */
    private void setSessionListeners(Set listeners) {
        sessionListeners.clear();
        sessionListeners.addAll(listeners);
    }

    /**
     * Current set plus the given media goes through applyMedias; a null array reapplies the
     * current set unchanged.
     */
    private void addMedias(IM800CallSession.Media... medias) {
        Set set = EnumSet.copyOf(this.medias);
        if (medias != null) set.addAll(Arrays.asList(medias));
        this.applyMedias(set);
    }

    /**
     * Only two engine states change the session: Idle after a local answer and Answering both give
     * Answering. Idle before answering, and every other engine state, leave the session state as
     * it is.
     */
    private void updateStateFromCall(M800Call call) {
        switch (call.callState()) {
            case Idle:
                if (answered.get()) {
                    this.setState(IM800CallSession.State.Answering);
                }
                break;
            case Answering:
                this.setState(IM800CallSession.State.Answering);
                break;
        }
    }

    /**
     * Current set minus the given media goes through applyMedias; e.g. {AUDIO, VIDEO} minus VIDEO
     * applies {AUDIO}.
     */
    private void removeMedias(IM800CallSession.Media... medias) {
        Set set = EnumSet.copyOf(this.medias);
        if (medias != null) set.removeAll(Arrays.asList(medias));
        this.applyMedias(set);
    }


    /**
     * Listeners are called directly on the caller's thread, not through the executor.
     */
    @Override
    public void onSpeakerChanged(final boolean active) {
        for (IM800CallSession.Listener listener : sessionListeners) {
            listener.onSpeakerToggled(active);
        }
    }

    @Override
    public void acceptMediaOffer(IM800CallSession.Media media) {
        onAcceptMediaOffer(media);
    }

    /**
     * Null is rejected; adding a listener twice has no effect because the store is a set.
     */
    @Override
    public void addCallSessionListener(IM800CallSession.Listener listener) {
        if(listener == null) throw new IllegalArgumentException("Listener cannot be null!");
        sessionListeners.add(listener);
    }

    @Override
    public void addMediaListener(IM800CallSession.MediaListener listener) {
        mediaListeners.add(listener);
    }

    /**
     * Acts only on an incoming call still in Created. Media are pushed to the call before
     * answering, then the answered flag is set so the following engine state check can move the
     * session to Answering.
     */
    @Override
    public void answer() {
        if(call instanceof M800IncomingCall && getState() == IM800CallSession.State.Created) {
            applyMedias(this.medias);
            ((M800IncomingCall)call).answer();
            answered.set(true);
            updateStateFromCall(call);
        }
    }

    @Override
    public void callAnswering(M800Call call) {
        logger.logDebug(TAG, "[M800CallDelegate] <callAnswering> id: " + call.callID());
        this.updateStateFromCall(call);
    }

    /**
     * Same handling as the engine callback, using this session's own call.
     */
    @Override
    public void callBeginTalking() {
        this.callBeginTalking(call);
    }

    @Override
    public void callDial(M800Call call) {
        logger.logDebug(TAG, "[M800CallDelegate] <callDial> id: " + call.callID());
    }

    @Override
    public void callEstablishing(M800Call call) {
        logger.logDebug(TAG, "[M800CallDelegate] <callEstablishing> id: " + call.callID());
        this.updateStateFromCall(call);
    }

    /**
     * The local preview view is handed to the video manager; the view's id is read for the log.
     */
    @Override
    public void callEvLocalSurfaceViewCreated(M800Call call, SurfaceView surfaceView) {
        logger.logDebug(TAG, "[M800CallDelegate] <callEvLocalSurfaceViewCreated> id: " + call.callID() + " view: " + surfaceView.getId());
        videoController.addLocalSurface(surfaceView);
    }

    @Override
    public void callEvRemoteSurfaceViewCreated(M800Call call, SurfaceView surfaceView) {
        logger.logDebug(TAG, "[M800CallDelegate] <callEvRemoteSurfaceViewCreated> id: " + call.callID() + " view: " + surfaceView.getId());
        videoController.addRemoteSurface(surfaceView);
    }

    @Override
    public void callFailedToPlayFilePlayback(M800Call call) {
        logger.logDebug(TAG, "[M800CallDelegate] <callFailedToPlayFilePlayback> id: " + call.callID());
    }

    @Override
    public void callFailedToReconnect(M800Call call, int attempts) {
        logger.logDebug(TAG, "[M800CallDelegate] <callFailedToReconnect> id: " + call.callID() + "  attempts: " + attempts);
    }

    /**
     * Picks ForceHold when a force hold is active, otherwise Hold.
     */
    @Override
    public void callHoldByLocal(M800Call call) {
        Preconditions2.checkCollectionNotEmpty(call);
        logger.logDebug(TAG, "[M800CallDelegate] <callHoldByLocal> id: " + call.callID());
        this.setState(this.forceHeld.get() ? IM800CallSession.State.ForceHold : IM800CallSession.State.Hold);
    }

    @Override
    public void callHoldByRemote(M800Call call) {
        Preconditions2.checkCollectionNotEmpty(call);
        logger.logDebug(TAG, "[M800CallDelegate] <callHoldByRemote> id: " + call.callID());
        this.setState(IM800CallSession.State.RemoteHold);

    }

    /**
     * Only VIDEO is handled: it is added to the set (reapplied if already there) before media
     * listeners are told on the executor.
     */
    @Override
    public void callMediaAccepted(M800Call call, M800Call.M800CallMediaType m800CallMediaType, long l) {
        logger.logDebug(TAG, "[M800CallDelegate] <callMediaAccepted> M800CallMediaType: " + m800CallMediaType);


        if (M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO == m800CallMediaType) {
            addMedias(IM800CallSession.Media.VIDEO);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IM800CallSession.MediaListener listener : mediaListeners) {
                        listener.onMediaOfferAccepted(IM800CallSession.Media.VIDEO);
                    }

                }
            });
        }
    }

    /**
     * Acts only when video is currently enabled; video is removed from the set, then media
     * listeners are told.
     */
    @Override
    public void callMediaRejected(M800Call call, M800Call.M800CallMediaType m800CallMediaType, long l) {
        logger.logDebug(TAG, "[M800CallDelegate] <callMediaRejected> M800CallMediaType: " + m800CallMediaType);

        if (medias.contains(IM800CallSession.Media.VIDEO) &&
                M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO == m800CallMediaType) {
            removeMedias(IM800CallSession.Media.VIDEO);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IM800CallSession.MediaListener listener : mediaListeners) {
                        listener.onMediaOfferRejected(IM800CallSession.Media.VIDEO);
                    }

                }
            });
        }
    }

    /**
     * Unlike a rejection, removal clears the pending flag and removes video whether or not it is
     * in the set.
     */
    @Override
    public void callMediaRemoved(M800Call call, M800Call.M800CallMediaType m800CallMediaType, long l) {
        logger.logDebug(TAG, "[M800CallDelegate] <callMediaRemoved> M800CallMediaType: " + m800CallMediaType);

        if (M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO == m800CallMediaType) {
            mediaOfferPending = false;
            removeMedias(IM800CallSession.Media.VIDEO);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IM800CallSession.MediaListener listener : mediaListeners) {
                        listener.onMediaRemoved(IM800CallSession.Media.VIDEO);
                    }

                }
            });
        }
    }

    @Override
    public void callMediaRouteChanged(M800Call call, EMsmeMediaType eMsmeMediaType) {
        logger.logDebug(TAG, "[M800CallDelegate] <callMediaRouteChanged> id: " + call.callID() + "  media: " + eMsmeMediaType);
    }

    /**
     * Only notifies; the media set stays as it is while the stream is lost.
     */
    @Override
    public void callMediaStreamLost(M800Call call, M800Call.M800CallMediaType m800CallMediaType, long l) {
        logger.logDebug(TAG, "[M800CallDelegate] <callMediaStreamLost> M800CallMediaType: " + m800CallMediaType);

        if (M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO == m800CallMediaType) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IM800CallSession.MediaListener listener : mediaListeners) {
                        listener.onMediaStreamLost(IM800CallSession.Media.VIDEO);
                    }

                }
            });
        }
    }

    /**
     * Only notifies; the media set is left as it is.
     */
    @Override
    public void callMediaStreamResumed(M800Call call, M800Call.M800CallMediaType m800CallMediaType, long l) {
        logger.logDebug(TAG, "[M800CallDelegate] <callMediaStreamResumed> M800CallMediaType: " + m800CallMediaType);

        if (M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO == m800CallMediaType) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IM800CallSession.MediaListener listener : mediaListeners) {
                        listener.onMediaStreamResumed(IM800CallSession.Media.VIDEO);
                    }

                }
            });

        }

    }

    /**
     * The flag is set for any media type, but listeners hear only of VIDEO offers. No task is
     * queued if there are no media listeners at that moment, and the flag stays set until an
     * accept, a reject, a removal or the end of the call.
     */
    @Override
    public void callNewMediaOffer(M800Call call, final M800Call.M800CallMediaType mediaType) {
        logger.logDebug(TAG, "[M800CallDelegate] <callNewMediaOffer> id: " + call.callID() + "  media: " + mediaType);
        mediaOfferPending = true;
        Set listeners = this.mediaListeners;
        if(listeners != null && listeners.size() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IM800CallSession.MediaListener listener : mediaListeners) {
                        if (mediaType == M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO) {
                            listener.onMediaOffered(IM800CallSession.Media.VIDEO);
                        }
                    }
                }
            });
        }
    }

    /**
     * The camera selection is applied on the executor, and only while video is enabled.
     */
    @Override
    public void callPeerCameraStatusChange(M800Call call, final M800Client.M800VideoCameraSelection m800VideoCameraSelection) {
        logger.logDebug(TAG, "[M800CallDelegate] <callPeerCameraStatusChange> M800VideoCameraSelection: " + m800VideoCameraSelection);

        if (medias.contains(IM800CallSession.Media.VIDEO)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    videoController.applyCameraSelection(m800VideoCameraSelection);
                }
            });
        }
    }

    @Override
    public void callProgress(M800Call call, int code, Map userInfo) {
        logger.logDebug(TAG, "[M800CallDelegate] <callProgress> id: " + call.callID() + "  code: " + code + "  userInfo: " + userInfo);
        this.updateStateFromCall(call);
    }

    /**
     * Any reconnect attempt gives Reconnecting; a later callback such as callBeginTalking moves
     * the session on.
     */
    @Override
    public void callReconnecting(M800Call call, int attempts, boolean isPeerReconnecting) {
        logger.logDebug(TAG, "[M800CallDelegate] <callReconnecting> id: " + call.callID() + "  attempts: " + attempts + "  isPeerReconnecting: " + isPeerReconnecting);
        this.setState(IM800CallSession.State.Reconnecting);
    }

    @Override
    public void callRestartPlayingFilePlayback(M800Call call) {
        logger.logDebug(TAG, "[M800CallDelegate] <callRestartPlayingFilePlayback> id: " + call.callID());
    }

    @Override
    public void callStartPlayingFilePlayback(M800Call call) {
        logger.logDebug(TAG, "[M800CallDelegate] <callStartPlayingFilePlayback> id: " + call.callID());
    }

    /**
     * Repeated terminations are ignored once Terminated. A zero status leaves terminateCode
     * unchanged; otherwise the status and the optional "Reason" entry are mapped by
     * resolveTerminateCode. The end time recorded here fixes the value getTalkingTime reports.
     */
    @Override
    public void callTerminated(M800Call call, int status, Map userInfo) {
        if (this.state == IM800CallSession.State.Terminated) {
            return;
        }

        logger.logDebug(TAG, "[M800CallDelegate] <callTerminated> id: " + call.callID() + "  status: " + status + "  userInfo: " + userInfo);

        if (status != 0) {
            final String reasonPhrase = (userInfo != null && userInfo.containsKey("Reason")) ? (String) userInfo.get("Reason") : null;
            terminateCode = resolveTerminateCode(status, reasonPhrase);
        }
        talkEndMillis = System.currentTimeMillis();
        mediaOfferPending = false;
        this.setState(IM800CallSession.State.Terminated);
    }

    /**
     * During a force hold, the call is held again and setState is not called, so the session keeps
     * its held state instead of going back to Talking.
     */
    @Override
    public void callUnHoldByRemote(M800Call call) {
        Preconditions2.checkCollectionNotEmpty(call);
        logger.logDebug(TAG, "[M800CallDelegate] <callUnHoldByRemote> id: " + call.callID());
        if(this.forceHeld.get()) {
            logger.logDebug(TAG, "call is force held!");
            call.hold();
        } else {
            this.setState(IM800CallSession.State.Talking);
        }

    }

    /**
     * A local unhold always returns the session to Talking, even if a force hold is set.
     */
    @Override
    public void callUnholdByLocal(M800Call call) {
        Preconditions2.checkCollectionNotEmpty(call);
        logger.logDebug(TAG, "[M800CallDelegate] <callUnholdByLocal> id: " + call.callID());
        this.setState(IM800CallSession.State.Talking);
    }

    /**
     * Last callback for the call: the session becomes Destroyed, then detaches from the call and
     * the audio controller and unbinds the video controller.
     */
    @Override
    public void callWillDestroy(M800Call call) {
        logger.logDebug(TAG, "[M800CallDelegate] <callWillDestroy> id: " + call.callID());
        setState(IM800CallSession.State.Destroyed);
        this.mediaOfferPending = false;
        this.call.removeCallDelegate(this);
        audioController.removeSpeakerListener(this);
        videoController.unbindVideoController();

    }

    @Override
    public void callWillStartMedia(M800Call call, long l) {
        logger.logDebug(TAG, "[M800CallDelegate] <callWillStartMedia> id: " + call.callID());

    }

    /**
     * Only allowed in Created. The answered flag, state, session listeners and reconciled flag are
     * taken from the given session; the state is set through restoreState, so listeners get no
     * state change for it.
     */
    @Override
    public void copyStates(InternalCallSession event) {

        if(this.state != IM800CallSession.State.Created) {
            throw new IllegalStateException("cannot copy states if the call is not in created state");
        }

        this.answered.set(event.isAnswered());
        this.restoreState(event.getState());
        this.setSessionListeners(event.getSessionListeners());
        this.setIsReconciled(event.isReconciled());

    }

    /**
     * Acts only on an outgoing call still in Created. Media are pushed first, ICE is set only for
     * Onnet calls, then the call dials; the state moves later through engine callbacks.
     */
    @Override
    public void dial(boolean enableIce) {

        if(call instanceof M800OutgoingCall && getState() == IM800CallSession.State.Created) {
            this.applyMedias(this.medias);
            if(getCallType() == CallType.Onnet)
                call.enableICE(enableIce);
            ((M800OutgoingCall)call).dial();
        }

    }

    /**
     * Builds current set minus the given media and hands it to setMedias, so it takes effect only
     * in Talking or Created; e.g. {AUDIO, VIDEO} with VIDEO gives {AUDIO}.
     */
    @Override
    public void disableMedias(IM800CallSession.Media initialMedia, IM800CallSession.Media... medias) {

        Set set = EnumSet.copyOf(this.medias);
        set.remove(initialMedia);
        set.removeAll(Arrays.asList(medias));

        this.setMedias((IM800CallSession.Media[])set.toArray(new IM800CallSession.Media[0]));

    }

    /**
     * The compare and write happen under the lock, and the notification is queued outside it.
     * Setting the same state twice gives one notification, and listeners receive the value passed
     * in rather than a fresh read.
     */
    protected void setState(final IM800CallSession.State state) {
        logger.logDebug(TAG, "<setState> state = " + state);
        boolean changed = false;
        synchronized (this) {
            if (this.state != state) {
                this.state = state;
                changed = true;
            }
        }
        if (changed) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IM800CallSession.Listener listener : sessionListeners) {
                        listener.onStateChange(state);
                    }
                }
            });
        }
    }

    /**
     * Builds current set plus the given media and hands it to setMedias; e.g. {AUDIO} with VIDEO
     * gives {AUDIO, VIDEO}.
     */
    @Override
    public void enableMedias(IM800CallSession.Media media, IM800CallSession.Media... medias) {

        Set set = EnumSet.copyOf(this.medias);
        set.add(media);
        set.addAll(Arrays.asList(medias));

        this.setMedias((IM800CallSession.Media[])set.toArray(new IM800CallSession.Media[0]));

    }

    /**
     * Identity is the engine call id, not the value from getCallID, so a push call compares by its
     * engine id.
     */
    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof CallSessionImpl) && ((CallSessionImpl)other).callId.equals(this.callId);
    }

    @Override
    public String getCallID() {
        return this.call.isPushCall() ? pushCallId : callId;
    }

    @Override
    public IM800CallSession.CallType getCallType() {
        return this.callType;
    }

    @Override
    public IM800CallSession.Direction getDirection() {
        return this.direction;
    }

    @Override
    public Date getEndTime() {
        return this.call.endTime();
    }

    @Override
    public Date getEstablishedTime() {
        return this.call.establishedTime();
    }

    /**
     * Returns a copy, so callers cannot change the session's set.
     */
    @Override
    public Set getMedias() {
        return EnumSet.copyOf(medias);
    }

    @Override
    public String getRemoteNativeContactID() {
        return remoteContactId;
    }

    @Override
    public String getRemoteUserID() {
        return remoteUserId;
    }

    /**
     * Read-only view of the live set, so later adds and removes show through it.
     */
    @Override
    public Set getSessionListeners() {
        return Collections.unmodifiableSet(this.sessionListeners);
    }

    @Override
    public Date getStartTime() {
        return this.call.startTime();
    }

    /**
     * Synchronized so reads pair with the locked writes in setState and restoreState.
     */
    @Override
    public synchronized IM800CallSession.State getState() {
        return this.state;
    }

    /**
     * After the call ends this is the fixed duration; before that it is time since talking began.
     * E.g. start 10000 and now 25000 give 15000, and no start gives 0. Math.max keeps a clock step
     * backwards from giving a negative value.
     */
    @Override
    public long getTalkingTime() {
        IM800CallSession.State state = this.getState();
        if (state == IM800CallSession.State.Destroyed || state == IM800CallSession.State.Terminated) {
            return this.getCallDurationMillis();
        } else {
            final long start = this.talkStartMillis;
            return start > 0 ? Math.max(0, System.currentTimeMillis() - start) : 0;
        }
    }

    @Override
    public int getTerminateCode() {
        return terminateCode;
    }

    @Override
    public IM800CallVideoController getVideoController() {
        return videoController;
    }

    /**
     * An incoming call still in Created and not answered is rejected with a fixed reason; every
     * other case goes to terminate.
     */
    @Override
    public void hangup() {
        if (this.direction == Direction.Incoming && this.getState() == IM800CallSession.State.Created && !isAnswered()) {
            logger.logDebug(TAG, "Trying to hangup when the incoming call hasn't been answered. Reject now.");
            this.reject("Rejected by user");
        } else {
            this.terminate();
        }
    }

    @Override
    public boolean hasPendingMediaOffer() {
        return mediaOfferPending;
    }

    @Override
    public int hashCode() {
        return this.callId.hashCode();
    }

    @Override
    public boolean isAnswered() {
        return answered.get();
    }

    /**
     * True once the session is Terminated or Destroyed.
     */
    @Override
    public boolean isCancelled() {
        IM800CallSession.State state = this.state;
        return state == IM800CallSession.State.Terminated || state == IM800CallSession.State.Destroyed;
    }

    @Override
    public boolean isMuted() {
        return audioController.isMuted();
    }

    @Override
    public boolean isReconciled() {
        return reconciled.get();
    }

    @Override
    public boolean isSpeakerOn() {
        return audioController.isSpeakerOn();
    }

    /**
     * Sets the state without notifying listeners, unlike setState.
     */
    void restoreState(IM800CallSession.State state) {
        synchronized (this) {
            this.state = state;
        }
    }

    /**
     * Every report is forwarded to media listeners on the executor, whatever the session state.
     */
    @Override
    public void networkQualityReport(M800Call call, final long qualityLevel, final long qualityDetail) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IM800CallSession.MediaListener listener : mediaListeners) {
                    listener.onQualityReport(qualityLevel, qualityDetail);
                }
            }
        });
    }

    /**
     * Acts only on an incoming call still in Created; otherwise nothing happens.
     */
    @Override
    public void reject(String reason) {
        if(this.direction == IM800CallSession.Direction.Incoming && this.call instanceof M800IncomingCall && this.getState() == IM800CallSession.State.Created) {
            ((M800IncomingCall)this.call).reject(reason);
        }
    }

    @Override
    public void rejectMediaOffer(IM800CallSession.Media media) {
        handleRejectMediaOffer(media);
    }

    @Override
    public void removeCallSessionListener(IM800CallSession.Listener listener) {
        if(listener == null) throw new IllegalArgumentException("Listener cannot be null!");
        sessionListeners.remove(listener);
    }

    @Override
    public void removeMediaListener(IM800CallSession.MediaListener listener) {
        mediaListeners.remove(listener);
    }

    /**
     * Strings that fail the pattern, and any state other than Talking, are dropped without error.
     */
    @Override
    public void sendDTMF(String dtmf) {
        if (isValidDtmf(dtmf) && getState() == IM800CallSession.State.Talking) {
            call.sendDTMF(dtmf);
        }
    }

    /**
     * The compare-and-set leaves the flag equal to held whatever its prior value. Holding a
     * Created call hangs it up, and holding a live call puts it on hold; releasing unholds only a
     * live call that has no video.
     */
    @Override
    public void setIsForceHeld(boolean held) {

        this.forceHeld.compareAndSet(!held, held);

        IM800CallSession.State state = getState();

        if(held) {
           if (state == IM800CallSession.State.Created) {
                this.hangup();
            } else if(state != IM800CallSession.State.Terminated && state != IM800CallSession.State.Destroyed) {
                call.hold();
            }
        } else if(state != IM800CallSession.State.Created && state != IM800CallSession.State.Terminated
                && state != IM800CallSession.State.Destroyed && !medias.contains(IM800CallSession.Media.VIDEO)) {
            // A call with video stays held when the force hold is lifted.
            call.unhold();
        }

    }

    /**
     * Only stored here; isReconciled and copyStates read it.
     */
    @Override
    public void setIsReconciled(boolean isReconciled) {
        this.reconciled.set(isReconciled);
    }

    /**
     * An equal set is a no-op. In Talking the set is applied to the call at once; in Created it is
     * only stored for answer or dial; in any other state the request is dropped.
     */
    @Override
    public void setMedias(IM800CallSession.Media... medias) {
        Set mediaset = EnumSet.noneOf(IM800CallSession.Media.class);
        mediaset.addAll(Arrays.asList(medias));

        if (this.medias.equals(mediaset)) {
            return;
        }

        IM800CallSession.State state = getState();
        if (state == IM800CallSession.State.Talking) {
            applyMedias(mediaset);
        } else if(state == IM800CallSession.State.Created) {
            this.medias = mediaset;
        }
    }

    /**
     * Forwards the requested speaker setting to the audio controller.
     */
    @Override
    public void setSpeakerOn(boolean isOn) {
        audioController.setSpeakerOverride(isOn);
    }

    /**
     * Playback starts only while Talking.
     */
    @Override
    public void startFilePlayback(String filePath, boolean enableSpeaker, int repeat, boolean isMix, long secTimeout) {
        if (this.getState() == IM800CallSession.State.Talking) {
            call.startFilePlayback(filePath, enableSpeaker, repeat, isMix, secTimeout);
        }

    }

    /**
     * Stopping is forwarded only while Talking.
     */
    @Override
    public void stopFilePlayback(long secTimeout) {
        if (this.getState() == IM800CallSession.State.Talking) {
            call.stopFilePlayback(secTimeout);
        }

    }

    /**
     * Hangs up unless the session has already ended; the state change arrives later through
     * callTerminated.
     */
    @Override
    public void terminate() {
        IM800CallSession.State state = getState();
        if (state != IM800CallSession.State.Terminated && state != IM800CallSession.State.Destroyed) {
            call.hangup();
        }
    }

    /**
     * Returns true only when Talking was asked to hold. Unholding from Hold or ForceHold returns
     * false, and any other state does nothing.
     */
    @Override
    public boolean toggleHold() {
        switch (this.getState()) {
            case ForceHold:
            case Hold:
                call.unhold();
                break;
            case Talking:
                call.hold();
                return true;
        }

        return false;
    }

    @Override
    public boolean toggleMute() {
        return audioController.toggleMute();
    }

    @Override
    public boolean toggleSpeaker() {
        return audioController.toggleSpeaker();
    }

    /**
     * The start time is kept from the first time talking began, so returning to Talking after a
     * hold or reconnect does not reset getTalkingTime.
     */
    @Override
    public void callBeginTalking(M800Call call) {
        logger.logDebug(TAG, "[M800CallDelegate] <callBeginTalking> id: " + call.callID());
        if (talkStartMillis == 0) talkStartMillis = System.currentTimeMillis();
        setState(IM800CallSession.State.Talking);
    }

    /**
     * Maps a SIP status to a session code, using the call direction for some statuses. E.g. 408
     * gives 11 on an outgoing call and 6 on an incoming one; any status not listed gives 6.
     */
    private int resolveTerminateCode(int sipErrorCode, final String reasonPhrase) {
        final boolean isIncomingCall = call.direction() == M800Call.M800CallDirection.Incoming;
        // The initial 1 survives only for status 487 on an incoming call, which sets no other
        // value.
        int errorCode = 1;

        switch (sipErrorCode) {
            case 402:
                // Status-Code   =  402 ; Payment Required
                if (reasonPhrase != null && reasonPhrase.contains("DIAMETER_RATING_FAILED 5031")) {
                    errorCode = 18;
                } else {
                    errorCode = 20;
                }
                break;
            case 403:
                // Status-Code   =  403 ; Forbidden
                errorCode = 3;
                break;
            case 404:
                // Status-Code   =  404 ; Not Found
                errorCode = 10;
                break;
            case 408:
                // Status-Code   =  408 ; Request Timeout
                errorCode = isIncomingCall ? 6 : 11;
                break;
            case 410:
                // Status-Code   =  410 ; Gone
                errorCode = isIncomingCall ? 7 : 12;
                break;
            case 480:
                // Status-Code   =  480 ; Temporarily Unavailable
                errorCode = 11;
                break;
            case 481:
                // Status-Code   =  481 ; Call/Transaction Does Not Exist
                errorCode = 2;
                break;
            case 484:
                // Status-Code   =  484 ; Address Incomplete
                errorCode = 13;
                break;
            case 486:
                // Status-Code   =  486 ; Busy Here
                errorCode = 14;
                break;
            case 487:
                // Status-Code   =  487 ; Request Terminated
                if (!isIncomingCall) {
                    errorCode = 14;
                }
                break;
            case 501:
                // Status-Code   =  501 ; Not Implemented
                errorCode = 15;
                break;
            case 503:
                // Status-Code   =  503 ; Service Unavailable
                errorCode = 4;
                break;
            case 505:
                // Status-Code   =  505 ; Version Not Supported
                errorCode = 5;
                break;
            case 603:
                // Status-Code   =  603 ; Decline
                errorCode = 16;
                break;
            case 604:
                // Status-Code   =  604 ; Does Not Exist Anywhere
                errorCode = 17;
                break;
            default:
                errorCode = 6;
                break;
        }
        logger.logDebug(TAG, "Terminate code:" + errorCode);
        return errorCode;
    }

}
