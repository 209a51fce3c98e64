/*
 * Tracks the SDK's current call session for UI code: a private observer registered with the call
 * session manager binds to each incoming or outgoing session, listens to its state, and tells
 * registered CallSessionListener objects when a call starts or terminates. Create-call failures
 * and missing-permission events are passed straight to the single CallEventListener that
 * M800CallHelper sets. It also offers helpers for call state, the current remote user and an
 * end-of-call message. initialize registers the observer with the manager, and release removes it
 * from the manager and from the bound session.
 */
package com.m800.uikit.util.core;

import android.content.res.Resources;

import androidx.collection.ArraySet;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallListener;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.M800PendingCallInfo;
import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.R;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.module.UtilsModule;
import com.m800.uikit.util.DateUtils;

import java.util.Set;

public class M800CallSessionUtils
{
    /**
     * The session the observer is attached to; replaced by each bind and read by release to
     * detach.
     */
    protected IM800CallSession mIM800CallSession;

    private CallEventListener eventListener;
    private CallSessionObserver callListener;
    private M800CallSessionManager callSessionManager;
    private M800UIKitStringProvider stringProvider;
    /**
     * An ArraySet, so adding the same listener twice keeps one entry.
     */
    private Set<CallSessionListener> callSessionListeners = new ArraySet<>();
    private M800UIKitConfiguration configuration;
    private DateUtils dateUtils;

    public M800CallSessionUtils(ModuleManager moduleManager, IM800CallSession callSession)
    {
        this.callSessionManager = moduleManager.getM800SdkModule().getCallSessionManager();
        UtilsModule utilsModule = moduleManager.getUtilsModule();
        stringProvider = utilsModule.getM800UIKitStringProvider();
        dateUtils = utilsModule.getDateUtils();
        configuration = utilsModule.getConfiguration();
        callListener = new CallSessionObserver();

        // Falls back to the manager's current session; with none, nothing is bound until an
        // incoming or outgoing call event arrives. The listener set is still empty here, so a bind
        // from the constructor notifies nobody.
        if (callSession == null) {
            callSession = callSessionManager.getCurrentCallSession();
        }

        if (callSession != null) {
            callListener.bindSession(callSession);
        }
    }

    /**
     * Strips the part after a single '@': "user@domain" gives "user", while a string with no '@'
     * or with two or more '@' is returned unchanged.
     */
    private String extractUsername(String userId)
    {
        String[] parts = userId.split("@");

        if (parts.length == 2)
        {
            return parts[0];
        }

        return userId;
    }

    public void addCallSessionListener(CallSessionListener callSessionListener)
    {
        callSessionListeners.add(callSessionListener);
    }

    public void removeCallSessionListener(CallSessionListener callSessionListener)
    {
        callSessionListeners.remove(callSessionListener);
    }

    void setEventListener(CallEventListener eventListener)
    {
        this.eventListener = eventListener;
    }

    public String getFormattedTalkingTime(IM800CallSession callSession)
    {
        return dateUtils.getFormattedDuration(callSession.getTalkingTime());
    }

    /**
     * A nonzero terminate code takes priority and yields the provider's error text. Otherwise a
     * call with no talking time reads as cancelled if outgoing and as ended if incoming; a call
     * with talking time gives the ended text, a comma, the formatted duration and, when pstn is
     * non-null, a space and pstn.
     */
    public String getTerminateMessage(IM800CallSession callSession, Resources resources, String pstn)
    {
        String callEnded = resources.getString(R.string.uikit_call_ended);

        if (callSession.getTerminateCode() != 0) {
            return stringProvider.getCallTerminatedErrorMessage(callSession);
        }

        if (callSession.getTalkingTime() <= 0) {
            if (callSession.getDirection() == IM800CallSession.Direction.Outgoing) {
                return resources.getString(R.string.uikit_call_cancelled);
            } else {
                return callEnded;
            }
        } else {
            return callEnded + ", " + getFormattedTalkingTime(callSession) +
                    (pstn == null ? "" : " " + pstn);
        }
    }

    /**
     * Must run before any incoming or outgoing call can be bound or any failure or permission
     * event forwarded.
     */
    public void initialize()
    {
        callSessionManager.addCallListener(callListener);
    }

    public boolean isCallEnded(IM800CallSession callSession)
    {
        IM800CallSession.State state = callSession.getState();
        return state == IM800CallSession.State.Destroyed
                || state == IM800CallSession.State.Terminated;
    }

    /**
     * Any non-null current session counts, whatever its state.
     */
    public boolean isInAnyCall()
    {
        return callSessionManager.getCurrentCallSession() != null;
    }

    public boolean isInCall(String userId)
    {
        if (isInAnyCall()) {
            IM800CallSession callSession = callSessionManager.getCurrentCallSession();

            // Compares the part before '@' on both sides, so ids that differ only after a single
            // '@' still match.
            return extractUsername(userId).equals(extractUsername(callSession.getRemoteUserID()));
        } else {
            return false;
        }
    }

    public boolean isVideoCallEnabled()
    {
        return configuration.getInitOptions().isVideoCallEnabled();
    }

    public void release()
    {
        callSessionManager.removeCallListener(callListener);

        if (mIM800CallSession != null) {
            mIM800CallSession.removeCallSessionListener(callListener);
        }
    }

    /**
     * Package-private and set through setEventListener; events are dropped while no listener is
     * set.
     */
    interface CallEventListener
    {
        /**
         * Called when a call session could not be created.
         *
         * @param errorCode Error code.
         * @param direction Call direction.
         */
        void onCreateCallFailed(int errorCode, String errorMessage, String carrier, IM800CallSession.Direction direction);
        void onMissAppPermissions(M800PendingCallInfo pendingCallInfo, String[] missingPermissions);
    }

    private class CallSessionObserver implements M800CallListener, IM800CallSession.Listener
    {
        /**
         * Detaching from the previous session first keeps the observer on one session at a time;
         * each registered listener then hears onCallStarted for the new one.
         */
        private void bindSession(IM800CallSession callSession)
        {
            if (mIM800CallSession != null) {
                mIM800CallSession.removeCallSessionListener(this);
            }

            mIM800CallSession = callSession;
            callSession.addCallSessionListener(this);

            for (CallSessionListener callSessionListener : callSessionListeners)
            {
                callSessionListener.onCallStarted(callSession);
            }
        }

        @Override
        public void onCreateCallFailed(int errorCode, String errorMessage, String carrier, IM800CallSession.Direction direction)
        {
            if (eventListener != null) {
                eventListener.onCreateCallFailed(errorCode, errorMessage, carrier, direction);
            }
        }

        @Override
        public void onIncomingCall(IM800CallSession callSession)
        {
            bindSession(callSession);
        }

        @Override
        public void onMissAppPermissions(M800PendingCallInfo pendingCallInfo, String[] missingPermissions)
        {
            if (eventListener != null) {
                eventListener.onMissAppPermissions(pendingCallInfo, missingPermissions);
            }
        }

        @Override
        public void onMissedCall(String callId, String carrier, Set medias)
        {
            // Do nothing
        }

        @Override
        public void onOutgoingCall(IM800CallSession callSession)
        {
            bindSession(callSession);
        }

        @Override
        public void onSpeakerToggled(boolean switchOn)
        {
            // Do nothing
        }

        @Override
        public void onStateChange(IM800CallSession.State newState)
        {
            // On these end states the observer detaches from the session and every listener hears
            // onCallTerminated; the field still holds the ended session afterwards.
            if ((mIM800CallSession != null && newState == IM800CallSession.State.Terminated)
                    || newState == IM800CallSession.State.Destroyed) {
                mIM800CallSession.removeCallSessionListener(this);

                for (CallSessionListener callSessionListener : callSessionListeners)
                {
                    callSessionListener.onCallTerminated(mIM800CallSession);
                }
            }
        }
    }

    public interface CallSessionListener {
        /**
         * Notify that a call session has started.
         *
         * @param session Call session.
         */
        void onCallStarted(IM800CallSession session);

        /**
         * Notify that a call session has terminated.
         *
         * @param session Call session.
         */
        void onCallTerminated(IM800CallSession session);
    }
}
