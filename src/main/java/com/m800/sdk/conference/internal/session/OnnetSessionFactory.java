/*
 * Creates a bare onnet call session from a fresh EmptyCall and the initial medias. It is the raw
 * layer the incoming and outgoing factories wrap.
 */
package com.m800.sdk.conference.internal.session;

import androidx.annotation.NonNull;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800SDKCallInternalAccessor;
import com.m800.sdk.call.internal.EmptyCall;
import com.m800.sdk.call.internal.InternalCallSession;

import java.util.Set;

public class OnnetSessionFactory implements SessionFactory<InternalCallSession> {

    private M800SDKCallInternalAccessor callAccessor;

    public OnnetSessionFactory(M800SDKCallInternalAccessor callAccessor) {
        this.callAccessor = callAccessor;
    }

    @Override
    public InternalCallSession createSession(@NonNull String sessionId, @NonNull String conferenceId, @NonNull Set<IM800CallSession.Media> initialMedias) {
        // sessionId and conferenceId are unused. Each call makes its own EmptyCall, so no two
        // sessions share a call object.
        EmptyCall call = new EmptyCall();
        return callAccessor.getCallInternal().createOnnetCallSession(call, initialMedias);
    }

}
