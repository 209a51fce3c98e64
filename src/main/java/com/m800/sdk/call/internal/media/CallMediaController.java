/*
 * Base for the per-call media controllers. It holds the call-state manager, the executor for
 * asynchronous work and the logger shared by subclasses, and declares the two media-set callbacks.
 */
package com.m800.sdk.call.internal.media;

import com.m800.sdk.call.IM800CallSession.Media;
import com.m800.sdk.call.internal.CallSessionStateManager;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Classes extending CallMediaController are given different sets of {@link Media}
 * depending on the call session's state.
 */
public abstract class CallMediaController {
    protected CallSessionStateManager stateManager;
    protected Executor executor;
    protected AbstractLogger logger;

    public CallMediaController(CallSessionStateManager stateMachine,
                               Executor executor,
                               AbstractLogger logger) {
        this.stateManager = stateMachine;
        this.executor = executor;
        this.logger = logger;
    }

    public abstract void updateMedia(Set<Media> mediaTypes);

    /**
     * In the audio controller this also clears any speaker override and unmutes, while updateMedia
     * only re-applies the speaker default.
     */
    public abstract void applyMedia(Set<Media> mediaTypes);

}
