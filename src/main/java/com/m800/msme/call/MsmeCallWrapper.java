/*
 * Adapts a native call object to the public call interfaces for incoming, outgoing and general
 * calls. Each operation is forwarded to the native object, and native enum values are translated
 * into the public ones. Wrappers come from fromNativeCall, which keeps a static map from native
 * call id to a weak reference. While a wrapper is held elsewhere, that id resolves to the same
 * instance, and each newly created wrapper registers the shared CallEventCenter on its native
 * call. Delegates added through a wrapper go to CallEventCenter, keyed by that wrapper. Several
 * operations catch exceptions from the native side and only log them, so callers see no failure.
 */
package com.m800.msme.call;

import android.view.SurfaceView;

import com.m800.msme.api.Log;
import com.m800.msme.api.M800Call;
import com.m800.msme.api.M800CallDelegate;
import com.m800.msme.api.M800IncomingCall;
import com.m800.msme.api.M800OutgoingCall;
import com.m800.msme.jni.EMsmeMediaType;
import com.m800.msme.jni.EMsmeVideoRenderSurface;
import com.m800.msme.jni.EMsmeVideoRotation;
import com.m800.msme.jni.EVideoScalingMode;
import com.m800.msme.jni.MSMECall;
import com.m800.msme.jni.MSMECallDirection;
import com.m800.msme.jni.MSMECallState;
import com.m800.msme.jni.MSMECallType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MsmeCallWrapper implements M800Call, M800IncomingCall, M800OutgoingCall {

    /**
     * Log tag used by every message from this class.
     */
    private static final String TAG = "M800Call";

    /**
     * Maps a native call id (String) to a WeakReference to its wrapper, so wrappers no longer
     * referenced elsewhere can be collected. An entry whose referent is gone stays in the map
     * until fromNativeCall overwrites it for the same id. The map is raw, so values are cast when
     * read.
     */
    private static Map callCache = new HashMap<>();

    /**
     * Target of every call operation, set once in the constructor and never reassigned.
     */
    @Nonnull
    protected final MSMECall nativeCall;

    /**
     * Constructing directly skips the cache and the CallEventCenter registration that
     * fromNativeCall performs.
     */
    protected MsmeCallWrapper(@Nonnull final MSMECall nativeCall) {
        this.nativeCall = nativeCall;
    }

    /*
        Returns the cached wrapper for the native call, creating and caching one if needed.
        With a null native call, returns the only cached call when exactly one cached wrapper is
        still alive.
      */
    @Nullable
    protected static MsmeCallWrapper fromNativeCall(MSMECall nativeCall) {
        if (nativeCall == null) {
            // Entries whose wrapper was already collected are skipped, so the only live wrapper is
            // returned even when such entries remain. Two or more live wrappers yield null.
            MsmeCallWrapper liveCall = null;
            for (Object value : callCache.values()) {
                final Reference<MsmeCallWrapper> callRef = (WeakReference)value;
                if (null != callRef) {
                    final MsmeCallWrapper call = callRef.get();
                    if (null != call) {
                        if (null != liveCall) {
                            return null;
                        }
                        liveCall = call;
                    }
                }
            }
            return liveCall;
        } else {
            // The native call id is the cache key; a stale entry whose wrapper was collected falls
            // through to creating a new wrapper, and the put below replaces that entry.
            String callId = nativeCall.callId();
            final Reference<MsmeCallWrapper> callRef = (WeakReference)callCache.get(callId);
            if (null != callRef) {
                final MsmeCallWrapper call = callRef.get();
                if (null != call) {
                    return call;
                }
            }

            Log.d(TAG, "getCall() - create new call session with callId:"
                    + callId);
            final MsmeCallWrapper newCall = new MsmeCallWrapper(nativeCall);

            Log.d(TAG, "getCall() - add call delegate for new call session.");
            // The event center receives native events for this call; this happens only when a new
            // wrapper is created, not on a cache hit.
            newCall.nativeCall.addCallDelegate(CallEventCenter.getInstance());

            Log.d(TAG, "getCall() - put new call session into cached list.");
            callCache.put(callId, new WeakReference<M800Call>(newCall));

            return newCall;
        }
    }
    
    @Override
    public void addCallDelegate(M800CallDelegate delegate) {
        Log.d(TAG, "addCallDelegate:" + delegate);
        // The delegate is stored in CallEventCenter against this wrapper rather than on the native
        // call, so native events reach it through the center registered in fromNativeCall.
        CallEventCenter.getInstance().addCallDelegate2(this, delegate);
    }

    @Override
    public void addCustomSIPHeader(@Nonnull String headerName, @Nonnull String headerValue) {
        nativeCall.addCustomSIPHeader(headerName, headerValue);
    }

    @Override
    public void answer() {
        Log.d(TAG, "answer");
        // A native failure is logged and swallowed; the Exit(0) line below is logged in both the
        // success and the failure case.
        try {
            nativeCall.answer();
        } catch (Exception e) {
            /**
             * -1 exception happened
             */
            Log.e(TAG, "answer Exit(-1)", e);
        }
        Log.d(TAG, "answer Exit(0)");
    }

    @Override
    @Nonnull
    public String callID() {
        return nativeCall.callId();
    }

    @Override
    @Nonnull
    public M800CallState callState() {
        // Translates the native state by name, except that Terminating becomes Terminated and
        // LocalHold/RemoteHold become LocalHeld/RemoteHeld; any other state logs an error and
        // reports Idle.
        MSMECallState state = nativeCall.state();
        M800CallState callState = M800CallState.Idle;
        if (MSMECallState.Idle.equals(state)) {
            callState = M800CallState.Idle;
        } else if (MSMECallState.Outgoing.equals(state)) {
            callState = M800CallState.Outgoing;
        } else if (MSMECallState.Incoming.equals(state)) {
            callState = M800CallState.Incoming;
        } else if (MSMECallState.Answering.equals(state)) {
            callState = M800CallState.Answering;
        } else if (MSMECallState.Talking.equals(state)) {
            callState = M800CallState.Talking;
        } else if (MSMECallState.LocalHold.equals(state)) {
            callState = M800CallState.LocalHeld;
        } else if (MSMECallState.RemoteHold.equals(state)) {
            callState = M800CallState.RemoteHeld;
        } else if (MSMECallState.Terminating.equals(state)) {
            callState = M800CallState.Terminated;
        } else if (MSMECallState.Reconnecting.equals(state)) {
            callState = M800CallState.Reconnecting;
        } else {
            Log.e(TAG, "callState() cannot find map state");
        }
        return callState;
    }

    @Override
    @Nonnull
    public M800CallType callType() {
        MSMECallType nativeCallType = nativeCall.callType();
        M800CallType callType = M800CallType.Onnet;
        // Compared by swig integer value; a native type that is neither Onnet nor Offnet reports
        // Onnet.
        if (nativeCallType.swigValue() == MSMECallType.Onnet.swigValue()) {
            callType = M800CallType.Onnet;
        } else if (nativeCallType.swigValue() == MSMECallType.Offnet.swigValue()) {
            callType = M800CallType.Offnet;
        }
        return callType;
    }

    @Override
    public void cancel() {
        Log.d(TAG, "cancel");
        try {
            // Cancelling is a native hangup carrying the reason "cancel", unlike hangup(), which
            // passes no reason.
            nativeCall.hangup("cancel");
        } catch (Exception e) {
            Log.e(TAG, "Cannot execute c++ method", e);
        }
        Log.d(TAG, "cancel Exit(0)");
    }

    @Override
    public void dial() {
        Log.d(TAG, "dial");
        try {
            nativeCall.dial();
        } catch (Exception e) {
            /**
             * -1 exception happened
             */
            Log.e(TAG, "dial Exit(-1)", e);
        }
        Log.d(TAG, "dial Exit(0)");
    }

    @Override
    @Nonnull
    public M800CallDirection direction() {
        MSMECallDirection nativeDirection = nativeCall.direction();
        M800CallDirection direction = M800CallDirection.Incoming;
        // A native direction matching neither constant reports Incoming.
        if (nativeDirection.swigValue() == MSMECallDirection.Incoming.swigValue()) {
            direction = M800CallDirection.Incoming;
        } else if (nativeDirection.swigValue() == MSMECallDirection.Outgoing.swigValue()) {
            direction = M800CallDirection.Outgoing;
        }
        return direction;
    }

    @Override
    public void enableICE(boolean enabled) {
        nativeCall.enableICE(enabled);
    }

    @Override
    public void enableMedia(M800CallMediaType type, boolean enable) {
        // Any type other than video, including null, selects audio.
        EMsmeMediaType mediaType = EMsmeMediaType.eMSME_MEDIA_AUDIO;
        if (type == M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO) {
            mediaType = EMsmeMediaType.eMSME_MEDIA_VIDEO;
        } else {
            mediaType = EMsmeMediaType.eMSME_MEDIA_AUDIO;
        }
        try {
            nativeCall.enableMedia(mediaType, enable);
        } catch (Exception e) {
            Log.e(TAG, "Cannot call native method:enableMedia()", e);
        }
    }

    @Override
    @Nonnull
    public Date endTime() {
        int endTime = nativeCall.getEndTimeInSecSince1970();
        // The native value is whole seconds since the epoch; the 1000L literal makes the multiply
        // happen in long, so large second counts do not overflow int. For example, 90 seconds
        // becomes a Date at 90000 ms.
        return new Date(endTime * 1000L);
    }

    @Override
    @Nonnull
    public Date establishedTime() {
        int talkingTime = nativeCall.getStartTalkingTimeInSecSince1970();
        // Same seconds-to-milliseconds conversion; a native 0 yields the epoch itself.
        return new Date(talkingTime * 1000L);
    }

    @Override
    @Nullable
    public String getPushCallId() {
        return nativeCall.pushCallId();
    }

    @Override
    public void hangup() {
        nativeCall.hangup();
    }

    @Override
    public boolean hasOtherActiveCalls() {
        // Reports false when the native query throws.
        boolean hasOtherActiveCalls = false;
        try {
            hasOtherActiveCalls = nativeCall.hasOtherActiveCalls();
        } catch (Exception e) {
            Log.e(TAG, "Cannot call native method:hasOtherActiveCalls()", e);
        }
        return hasOtherActiveCalls;
    }

    @Override
    public void hold() {
        nativeCall.hold();
    }

    @Override
    public boolean isEnableICE() {
        return nativeCall.isEnableICE();
    }

    @Override
    public boolean isPushCall() {
        return nativeCall.isPushCall();
    }

    @Override
    @Nonnull
    public String myId() {
        // Returns the same native call id as callID().
        return nativeCall.callId();
    }

    @Override
    public void reject(String reason) {
        Log.d(TAG, "reject with reason:" + reason);
        try {
            nativeCall.reject(reason);
        } catch (Exception e) {
            /**
             * -1 exception happened
             */
            Log.e(TAG, "reject Exit(-1)", e);
        }
        Log.d(TAG, "reject Exit(0)");
    }

    @Override
    public void rejectVideoRequest() {
        try {
            // Only a pending video offer is rejected; a native failure is only logged.
            nativeCall.rejectMediaOffer(EMsmeMediaType.eMSME_MEDIA_VIDEO);
        } catch (Exception e) {
            Log.e(TAG, "Cannot call native method:rejectMediaOffer()", e);
        }

    }

    @Override
    @Nullable
    public String remoteCarrier() {
        return nativeCall.remoteCarrier();
    }

    @Override
    @Nonnull
    public String remotePhoneNumber() {
        // The native remote username is what callers receive as the phone number.
        return nativeCall.remoteUsername();
    }

    @Override
    public void removeCallDelegate(M800CallDelegate delegate) {
        Log.d(TAG, "removeCallDelegate:" + delegate);
        // Removal is keyed by this wrapper in CallEventCenter, mirroring addCallDelegate.
        CallEventCenter.getInstance().removeCallDelegate2(this, delegate);
    }

    @Override
    public void removeCustomSIPHeader(@Nonnull String headerName) {
        nativeCall.removeCustomSIPHeader(headerName);
    }

    @Override
    public void sendDTMF(String digit) {
        nativeCall.sendDTMF(digit);
    }

    @Override
    public void setVideoRenderSurfaces(SurfaceView surface, M800VideoSurfaceType surfaceType, long x, long y, long width, long height, long overlay, M800VideoScalingMode mode) {
        // Any surface type other than remote, including null, renders the local camera capture.
        EMsmeVideoRenderSurface videoRenderSurface = EMsmeVideoRenderSurface.eMSME_VRS_LOCAL_CAMERA_CAPTURE;
        EVideoScalingMode nativeScalingMode = EVideoScalingMode.eVSM_INSIDE_EDGE;
        if (surfaceType == M800VideoSurfaceType.M800_REMOTE_VIDEO_SURFACE) {
            videoRenderSurface = EMsmeVideoRenderSurface.eMSME_VRS_PEER_VIDEO_FEED;
        } else {
            videoRenderSurface = EMsmeVideoRenderSurface.eMSME_VRS_LOCAL_CAMERA_CAPTURE;
        }
        // Modes other than the two named cases keep inside-edge; a null mode throws
        // NullPointerException at this switch, before the try block below.
        switch (mode) {
            case M800_VIDEO_SCALING_AUTOMATIC_EDGE: {
                nativeScalingMode = EVideoScalingMode.eVSM_AUTOMATIC_EDGE;
                break;
            }
            case M800_VIDEO_SCALING_OUTSIDE_EDGE: {
                nativeScalingMode = EVideoScalingMode.eVSM_OUTSIDE_EDGE;
                break;
            }
            default: {
                break;
            }
        }
        // all values after the first are capped at 100
        try {
            // For example, a width of 640 is sent as 100, while a y of 40 is sent as 40; x is sent
            // unchanged.
            nativeCall.setVideoRenderSurface(surface, videoRenderSurface, x, y < 100 ? y : 100, width < 100 ? width : 100,
                    height < 100 ? height : 100, overlay < 100 ? overlay : 100, nativeScalingMode);
        } catch (Exception e) {
            Log.e(TAG, "Cannot call native method:setVideoRenderSurface()", e);
        }
    }

    @Override
    public void setVideoRotation(M800CallVideoRotation rotation) {
        EMsmeVideoRotation nativeRotation = null;
        // Maps each of the four public rotations to its native constant; the native call below has
        // no try, so its exceptions reach the caller.
        switch (rotation) {
            case ROTATION_0: {
                nativeRotation = EMsmeVideoRotation.eRotation_0;
                break;
            }
            case ROTATION_90: {
                nativeRotation = EMsmeVideoRotation.eRotation_90;
                break;
            }
            case ROTATION_180: {
                nativeRotation = EMsmeVideoRotation.eRotaion_180;
                break;
            }
            case ROTATION_270: {
                nativeRotation = EMsmeVideoRotation.eRotation_270;
                break;
            }
        }
        nativeCall.setVideoRotation(nativeRotation);
    }

    @Override
    public void startFilePlayback(String fileName, boolean loop, int volume, boolean locally, long position) {
        // Arguments are passed to the native layer unchanged, with no checks here.
        nativeCall.startFilePlayback(fileName, loop, volume, locally, position);
    }

    @Override
    @Nonnull
    public Date startTime() {
        int startTime = nativeCall.getStartTimeInSecSince1970();
        return new Date(startTime * 1000L);
    }

    @Override
    public int statusCode() {
        return nativeCall.statusCode();
    }

    @Override
    public void stopFilePlayback(long position) {
        nativeCall.stopFilePlayback(position);
    }

    @Override
    public void unhold() {
        nativeCall.unhold();
    }

    @Override
    public void hangup(String reason, boolean isBusy) {
        // Overload that hands both the reason and the busy flag to the native hangup.
        nativeCall.hangup(reason, isBusy);
    }

    /**
     * Gives subclasses and package code access to the wrapped native call.
     */
    @Nonnull
    protected MSMECall getNativeCall() {
        return nativeCall;
    }
}
