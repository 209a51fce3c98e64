/*
 * Rejects an incoming conference call by dialing an audio-only session whose headers carry an
 * X-Call-Action reject value. First it stores a null sbcInfoCache entry for the call id, then it
 * makes sure the call engine is started. If the engine fails to start, it resets the engine and
 * returns without dialing. The callback then still receives onSuccess.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.SbcInfoCache;
import com.m800.sdk.conference.internal.session.CallEngineController;
import com.m800.sdk.conference.internal.session.HeaderedSessionFactory;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class RejectCallTask extends ConferenceTask<RejectCallTask.RejectParams, Void> {
    private HeaderedSessionFactory callSessionFactory;
    private CallEngineController callEngine;
    private SbcInfoCache sbcInfoCache;

    public RejectCallTask(ConferenceDependencies dependencies) {
        super(dependencies);
        callSessionFactory = dependencies.getHeaderedSessionFactory();
        callEngine = dependencies.getCallEngineController();
        sbcInfoCache = dependencies.getSbcInfoCache();
    }

    @Override
    protected Void perform(RejectParams params) throws ConferenceException {
        sbcInfoCache.putSbcInfo(params.callId, null);
        Map<String, String> headers = new HashMap<>();
        // The quoted reason text is part of the header value and is sent exactly as written.
        headers.put("X-Call-Action", "Reject;text=\"Rejected by user\"");
        try {
            // Blocks the worker thread until the engine has started or failed.
            callEngine.startCallEngineAndWait(callEngine.createDefaultConfiguration());
        } catch (CallEngineController.CallEngineException e) {
            callEngine.resetCallEngine2();
            return null;
        }
        callSessionFactory
                .createSessionWithHeaders(params.callId, params.roomId, EnumSet.of(IM800CallSession.Media.AUDIO), headers)
                .dial(callEngine.isIceEnabled2());
        return null;
    }

    public static class RejectParams {
        private String roomId;
        private String callId;

        public RejectParams(String roomId, String callId) {
            this.roomId = roomId;
            this.callId = callId;
        }
    }
}
