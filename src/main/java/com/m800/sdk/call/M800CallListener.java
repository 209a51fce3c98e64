package com.m800.sdk.call;

import java.util.Set;

/**
 * Calls created, failed or missed, and app permissions a pending call lacks.
 */
public interface M800CallListener {
    void onOutgoingCall(IM800CallSession session);

    void onIncomingCall(IM800CallSession session);

    void onCreateCallFailed(int errorCode, String errorMessage, String carrier, IM800CallSession.Direction direction);

    void onMissedCall(String callId, String carrier, Set<IM800CallSession.Media> medias);

    void onMissAppPermissions(M800PendingCallInfo pendingCallInfo, String[] missingPermissions);
}
