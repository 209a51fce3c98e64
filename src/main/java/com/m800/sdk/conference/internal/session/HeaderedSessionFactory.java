/*
 * Builds onnet call sessions that carry conference headers, using the carrier from the SDK.
 * createSession is the SessionFactory entry point and adds no extra headers of its own.
 */
package com.m800.sdk.conference.internal.session;

import androidx.annotation.NonNull;

import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800SDKCallInternalAccessor;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.common.M800SDKInternal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HeaderedSessionFactory implements SessionFactory<InternalCallSession> {

    private M800SDKCallInternalAccessor callAccessor;
    private M800SDK sdk;

    public HeaderedSessionFactory(M800SDKCallInternalAccessor callAccessor, M800SDKInternal sdk) {
        this.callAccessor = callAccessor;
        this.sdk = sdk.getM800SDK();
    }

    @Override
    public InternalCallSession createSession(@NonNull String sessionId, @NonNull String conferenceId, @NonNull Set<IM800CallSession.Media> initialMedias) {
        // A null header map means createSessionWithHeaders builds a fresh one.
        return createSessionWithHeaders(sessionId, conferenceId, initialMedias, null);
    }

    public InternalCallSession createSessionWithHeaders(@NonNull String sessionId,
                        @NonNull String conferenceId,
                        @NonNull Set<IM800CallSession.Media> initMedias,
                        Map<String, String> headers) {
        // A map the caller passes is changed in place: both conference headers are added, and any
        // existing entries with those names are overwritten. For example, a map holding X-Conf-Id
        // "a" with sessionId "s1" ends with X-Conf-Id "s1".
        if (headers == null) {
            headers = new HashMap<>();
        }

        // conference id and region travel with the call as headers
        headers.put("X-Conf-Id", sessionId);
        headers.put("X-Conf-Region", conferenceId);
        // The session ID is also passed as the callee to createOnnetCallSession, together with the
        // SDK's carrier and the merged headers.
        return callAccessor.getCallInternal().createOnnetCallSession(sessionId, sdk.getCarrier(), initMedias, headers);
    }
}
