/*
 * Bridges call events from the SDK's call session manager to the UI. New outgoing and incoming
 * calls open the call screen. Missed calls, and incoming calls that lack app permissions, post
 * notifications. A proximity wake lock is kept in step with each call's state and media. The
 * constructor only builds the navigation, toast and string helpers; init() must run afterwards to
 * fetch the call session manager and the wake lock controller and to register the call listener.
 * Each accepted session gets its own CallSessionListener, which re-evaluates the wake lock
 * whenever that session's state or media changes.
 */
package com.m800.uikit.event;

import android.content.Context;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallListener;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.M800PendingCallInfo;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.ProximityWakeLockController;
import com.m800.uikit.util.core.M800NavigationHelper;
import com.m800.uikit.util.core.M800UIKitStringProvider;
import com.m800.uikit.util.logger.Logger;
import com.m800.uikit.util.toaster.ToastUtils;

import java.util.Set;

public class M800CallEventHandler {

    private static final String logTag = M800CallEventHandler.class.getSimpleName();

    private Context context;
    private ModuleManager moduleManager;

    private M800NavigationHelper navigationHelper;
    private ToastUtils toaster;
    private M800UIKitStringProvider stringProvider;

    private M800CallSessionManager callSessionManager;
    private ProximityWakeLockController proximityWakeLockController;

    public M800CallEventHandler(Context context, ModuleManager moduleManager) {
        this.context = context;
        this.moduleManager = moduleManager;

        navigationHelper = new M800NavigationHelper();
        toaster = new ToastUtils(context);
        stringProvider = moduleManager.getUtilsModule().getM800UIKitStringProvider();
    }

    public void init() {

        callSessionManager = moduleManager.getM800SdkModule().getCallSessionManager();
        // The wake lock controller is only assigned here, so synchronizeProximityWakeLock needs
        // init() to have run first.
        proximityWakeLockController = moduleManager.getUtilsModule().getProximityWakeLockController();

        // A new listener instance is created on every call, so calling init() twice registers two
        // separate listeners.
        callSessionManager.addCallListener(new CallListener());
    }

    private class CallListener implements M800CallListener {
        @Override
        public void onCreateCallFailed(int errorCode, String errorMessage, String carrier, IM800CallSession.Direction direction) {

        }

        @Override
        public void onOutgoingCall(IM800CallSession callSession) {
            // A session that has already ended is not tracked: the user only sees the
            // terminated-call toast, and no listener is added and no call screen is launched.
            if (callSession.getState() == IM800CallSession.State.Destroyed ||
                    callSession.getState() == IM800CallSession.State.Terminated) {
                toaster.showToast(stringProvider.getCallTerminatedErrorMessage(callSession));
                return;
            }

            // One object serves as both media listener and state listener, so either kind of event
            // refreshes the wake lock for this session.
            CallSessionListener callSessionListener = new CallSessionListener(callSession);
            callSession.addMediaListener(callSessionListener);
            callSession.addCallSessionListener(callSessionListener);

            // Outgoing calls set the wake lock right away. A live voice-only call acquires it, and
            // a call whose media include VIDEO releases it.
            synchronizeProximityWakeLock(callSession.getState(), callSession.getMedias().contains(IM800CallSession.Media.VIDEO));

            navigationHelper.launchCallActivity(context);
        }

        @Override
        public void onIncomingCall(IM800CallSession callSession) {
            if (callSession.getState() == IM800CallSession.State.Destroyed ||
                    callSession.getState() == IM800CallSession.State.Terminated) {
                toaster.showToast(stringProvider.getCallTerminatedErrorMessage(callSession));
                return;
            }

            // Unlike outgoing calls, no wake lock sync happens here, so the lock is first set when
            // this session's state or media next changes.
            CallSessionListener callSessionListener = new CallSessionListener(callSession);

            callSession.addMediaListener(callSessionListener);
            callSession.addCallSessionListener(callSessionListener);

            navigationHelper.launchCallActivity(context);
        }

        @Override
        public void onMissAppPermissions(M800PendingCallInfo callInfo, String[] permissions) {
            // Only incoming pending calls produce a notification; outgoing ones return with
            // nothing done.
            if (callInfo.getDirection() == IM800CallSession.Direction.Incoming) {
                moduleManager.getCallModule().getCallNotificationManager().showIncomingCallNotification(callInfo.getCallType(), callInfo.getRemoteUserId());
                return;
            }
        }

        @Override
        public void onMissedCall(String s, String s1, Set set) {
            // The call type is fixed to Onnet, and the second string argument is passed as the
            // remote user.
            moduleManager.getCallModule().getCallNotificationManager().showMissedCallNotification(IM800CallSession.CallType.Onnet, s1);
        }
    }

    /**
     * Ended states always release the lock. Any other state releases it for video calls and
     * acquires it otherwise. For example, Terminated with hasVideo true releases the lock, and a
     * live state with hasVideo false acquires it.
     */
    public void synchronizeProximityWakeLock(IM800CallSession.State callState, boolean hasVideo) {
        switch (callState) {
            case Terminated:
            case Destroyed:
                proximityWakeLockController.releaseProximityWakeLock();
                break;
            default:
                if (hasVideo) {
                    // For video calls, screen should not be turned off by proximity sensor
                    proximityWakeLockController.releaseProximityWakeLock();
                } else {
                    proximityWakeLockController.acquireProximityWakeLock();
                }
                break;
        }
    }

    private Logger getLogger() {
        return moduleManager.getUtilsModule().getLogger();
    }

    /**
     * Keeps the session so that each update reads the session's current state and media rather
     * than the event arguments.
     */
    private class CallSessionListener implements IM800CallSession.Listener, IM800CallSession.MediaListener {

        private IM800CallSession session;

        private CallSessionListener(IM800CallSession session) {
            this.session = session;
        }

        @Override
        public void onQualityReport(long audioXrqValue, long videoXrqValue) {

        }

        @Override
        public void onStateChange(IM800CallSession.State newState) {
            getLogger().d(logTag, "newState:" + newState);

            if (newState == IM800CallSession.State.Terminated ||
                    newState == IM800CallSession.State.Destroyed) {
                // Only the state listener is removed here; the media listener registration stays
                // in place.
                session.removeCallSessionListener(this);
            }

            // This still runs after the removal, so the final ended state releases the lock.
            updateProximityWakeLock();
        }

        @Override
        public void onSpeakerToggled(boolean enable) {

        }

        @Override
        public void onMediaOffered(IM800CallSession.Media media) {
            updateProximityWakeLock();
        }

        @Override
        public void onMediaRemoved(IM800CallSession.Media media) {
            updateProximityWakeLock();
        }

        @Override
        public void onMediaOfferAccepted(IM800CallSession.Media media) {
            updateProximityWakeLock();
        }

        @Override
        public void onMediaOfferRejected(IM800CallSession.Media media) {
            updateProximityWakeLock();
        }

        @Override
        public void onMediaStreamResumed(IM800CallSession.Media media) {
            updateProximityWakeLock();
        }

        @Override
        public void onMediaStreamLost(IM800CallSession.Media media) {

        }

        /**
         * Because state and media are re-read, an event such as onMediaOffered(VIDEO) only
         * switches to releasing the lock once getMedias() actually contains VIDEO.
         */
        private void updateProximityWakeLock() {
            synchronizeProximityWakeLock(session.getState(), session.getMedias().contains(IM800CallSession.Media.VIDEO));
        }
    }
}
