/*
 * Connects the conference module to the call SDK's call engine. It starts, resets and configures
 * the engine, and it is also the CallEngineUser the engine queries. Most calls check
 * M800CallSessionManager.isInitialized first and return false, null or nothing when the manager is
 * not ready. startCallEngineAndWait makes this controller the engine user on the executor, then
 * blocks until the engine reports STARTED. isCallAlive and isTalking answer the engine's questions
 * by scanning the shared ConferenceSessionRegistry.
 */
package com.m800.sdk.conference.internal.session;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallEngineConfiguration;
import com.m800.sdk.call.M800CallEngineState;
import com.m800.sdk.call.M800CallEngineStateListener;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.M800SDKCallInternalAccessor;
import com.m800.sdk.call.internal.CallEngineUser;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CallEngineController implements CallEngineUser {

    /**
     * Thrown only by startCallEngineAndWait, when the manager is uninitialized, the start times
     * out, or the waiting thread is interrupted.
     */
    public static class CallEngineException extends Exception {
        public CallEngineException(String s) {
            super(s);
        }

        public CallEngineException(String s, Throwable e) {
            super(s, e);
        }

        public CallEngineException(Throwable e) {
            super(e);
        }
    }

    private MainThreadExecutor executor;
    private ConferenceSessionRegistry conferenceSessions;
    private M800SDKCallInternalAccessor callAccessor;

    public CallEngineController(M800SDKCallInternalAccessor callAccessor,
                                MainThreadExecutor executor,
                                ConferenceSessionRegistry callSessions) {
        this.callAccessor = callAccessor;
        this.executor = executor;
        this.conferenceSessions = callSessions;
    }

    /**
     * Returns null when the manager is not initialized, so callers must handle a null
     * configuration.
     */
    public M800CallEngineConfiguration createDefaultConfiguration() {
        if (M800CallSessionManager.isInitialized()) {
            return callAccessor.getCallInternal().createDefaultCallEngineConfiguration();
        } else {
            return null;
        }
    }

    /**
     * A current session counts as active until it reaches Terminated or Destroyed, so Created or
     * Talking gives true. No manager or no current session gives false.
     */
    public boolean isCallSessionActive() {
        if (M800CallSessionManager.isInitialized()) {
            IM800CallSession session = M800CallSessionManager.getInstance()
                    .getCurrentCallSession();
            if (session != null) {
                return session.getState() != IM800CallSession.State.Terminated
                        && session.getState() != IM800CallSession.State.Destroyed;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Reads the ICE flag from the manager's current engine configuration and gives false when the
     * manager is not initialized.
     */
    public boolean isIceEnabled2() {
        if (M800CallSessionManager.isInitialized()) {
            M800CallEngineConfiguration ceConf =
                    M800CallSessionManager.getInstance().getCallEngineConfiguration();
            return ceConf.isIceEnabled();
        } else {
            return false;
        }
    }

    public CallEngineUser getCallEngineUser2() {
        return callAccessor.getCallInternal()
                .getCallEngineUser();
    }

    /**
     * The reset is posted to the executor, so it may not have run yet when this method returns.
     */
    public void resetCallEngine2() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callAccessor.getCallInternal()
                        .resetCallEngine();
            }
        });

    }

    /**
     * Checks the conference sessions, not the SDK's current call. It is true as soon as one
     * session is active and not cancelled. An empty registry gives false.
     */
    @Override
    public boolean isCallAlive() {
        for (ConferenceSession session : conferenceSessions.getAllSessions()) {
            if (session.isActive() && !session.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one registered conference session is in Talking state. With no sessions
     * it is false.
     */
    @Override
    public boolean isTalking() {
        for (ConferenceSession session : conferenceSessions.getAllSessions()) {
            if (session.getState() == IM800CallSession.State.Talking) {
                return true;
            }
        }
        return false;
    }

    public void startCallEngineAndWait(final M800CallEngineConfiguration config)
            throws CallEngineException {
        final CountDownLatch latch = new CountDownLatch(1);

        // Only STARTED counts down. The latch starts at 1, so the first STARTED releases the
        // waiter and any later one has no effect.
        final M800CallEngineStateListener listener =
                new M800CallEngineStateListener() {
                    @Override
                    public void onStateChange(M800CallEngineState state) {
                        if (state == M800CallEngineState.STARTED) {
                            latch.countDown();
                        }
                    }
                };

        // The listener is registered before the start is posted, so a STARTED that arrives quickly
        // is still caught.
        M800CallSessionManager.getInstance().addCallEngineStateListener(listener);

        try {
            if (!M800CallSessionManager.isInitialized()) {
                throw new CallEngineException("M800CallSessionManager has not been initialized yet, cannot start call engine!");
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Making this controller the engine user before the start means the engine's
                    // isCallAlive and isTalking queries are answered from the conference registry.
                    setCallEngineUser2(CallEngineController.this);
                    M800CallSessionManager.getInstance().startCallEngine(config);
                }
            });

            try {
                // await returns false after 10000 ms with no STARTED, which becomes a timeout
                // exception. Interruption is wrapped in CallEngineException too.
                if (!latch.await(10000, TimeUnit.MILLISECONDS)) {
                    throw new CallEngineException("Timeout in starting call engine!!");
                }

            } catch (InterruptedException e) {
                throw new CallEngineException(e);
            }
        } finally {
            // Runs on success, timeout and failure alike, so no listener stays attached after this
            // method returns.
            M800CallSessionManager.getInstance()
                    .removeCallEngineStateListener(listener);
        }
    }

    /**
     * Unlike startCallEngineAndWait, starts on the calling thread, does not wait, and does nothing
     * when the manager is not initialized.
     */
    public void startCallEngine2(M800CallEngineConfiguration config) {
        if (M800CallSessionManager.isInitialized()) {
            M800CallSessionManager.getInstance().startCallEngine(config);
        }
    }

    /**
     * Does nothing when the manager is not initialized.
     */
    public void addStateListener(M800CallEngineStateListener engineStateListener) {
        if (M800CallSessionManager.isInitialized()) {
            M800CallSessionManager.getInstance()
                    .addCallEngineStateListener(engineStateListener);
        }
    }

    public void setCallEngineUser2(CallEngineUser user) {
        callAccessor.getCallInternal().setCallEngineUser(user);
    }

    public void removeStateListener(M800CallEngineStateListener listener) {
        if (M800CallSessionManager.isInitialized()) {
            M800CallSessionManager.getInstance()
                    .removeCallEngineStateListener(listener);
        }
    }

    /**
     * Null when the manager is not initialized.
     */
    public M800CallEngineConfiguration getCallEngineConfiguration2() {
        if (M800CallSessionManager.isInitialized()) {
            return M800CallSessionManager.getInstance().getCallEngineConfiguration();
        }
        return null;
    }
}
