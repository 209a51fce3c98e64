package com.m800.sdk.call.internal;

import com.m800.sdk.call.IM800CallSession;

import java.util.Set;

/**
 * A call session as the SDK drives it: besides the public session it dials, terminates, carries
 * its state over to a replacing session and tracks reconciliation and forced hold.
 */
public interface InternalCallSession extends IM800CallSession {
    void dial(boolean isGSM);

    void terminate();

    void callBeginTalking();

    void copyStates(InternalCallSession oldSession);

    Set<Listener> getSessionListeners();

    void setIsForceHeld(boolean isForceHeld);

    boolean isCancelled();

    boolean isReconciled();

    void setIsReconciled(boolean isReconciled);
}
