/*
 * Adds run-once termination to conference sessions. The first hangup or terminate wins through an
 * atomic flag. It sets this wrapper's own state to Terminated, posts a ParticipantEvent, and then
 * tells the session listeners on the executor. getState reports the state this wrapper keeps, not
 * the wrapped session's.
 */
package com.m800.sdk.conference.internal.session;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.ParticipantEvent;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TerminableCallSession extends ConferenceCallSessionBase {

    /**
     * Flips from false to true at most once. It decides which terminate call acts and backs
     * isCancelled.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private EventBus eventBus;
    private MainThreadExecutor executor;
    /**
     * Starts at Created. In the code here it only ever changes to Terminated.
     */
    private IM800CallSession.State state = IM800CallSession.State.Created;
    /**
     * Nothing here changes it, so getTerminateCode returns 0.
     */
    private int terminateCode = 0;

    public TerminableCallSession(InternalCallSession session,
                                 String sessionId,
                                 Logger2 logger,
                                 EventBus eventBus,
                                 MainThreadExecutor executor) {
        super(session, sessionId, logger);
        this.eventBus = eventBus;
        this.executor = executor;
    }

    private void markTerminated() {
        state = IM800CallSession.State.Terminated;
        // The state and event change at once on the calling thread, while listeners are told later
        // on the executor. So a listener may run after getState already reports Terminated.
        eventBus.post(new ParticipantEvent(callId));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IM800CallSession.Listener listener : getSessionListeners()) {
                    listener.onStateChange(IM800CallSession.State.Terminated);
                }
            }
        });
    }

    @Override
    protected void onHangup() {
        // Hangup and terminate share one path, so either one ends the session and a later call of
        // the other does nothing.
        onTerminate();
    }

    @Override
    protected void onTerminate() {
        // compareAndSet lets exactly one caller, even across threads, reach markTerminated. Every
        // later call finds true and returns without effect.
        if (cancelled.compareAndSet(false, true)) {
            markTerminated();
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public int getTerminateCode() {
        return terminateCode;
    }

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }

}
