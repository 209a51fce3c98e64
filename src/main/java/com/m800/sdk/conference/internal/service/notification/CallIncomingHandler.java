/*
 * Maps an incoming-call push notification to an IncomingCallEvent. Each attribute is read under
 * its long key with the short key as fallback, and the values are then built into an SbcInfo and a
 * media set.
 */
package com.m800.sdk.conference.internal.service.notification;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.conference.internal.SbcInfo;
import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.call.IncomingCallEvent;

import java.util.EnumSet;
import java.util.Map;

/**
 * Turns the "call.incoming" notification into a IncomingCallEvent carrying connection details and the
 * offered media.
 */
public class CallIncomingHandler extends BaseNotificationHandler {

    public CallIncomingHandler() {
        super("com.elvavo.notification.conference.call.incoming", "c.m.n.c.c.i");
    }

    @Override
    protected Event create(String groupId, String session, Map<String, String> attributes) {
        String region = valueOrDefault(attributes.get("region"), attributes.get("r"));
        String address = valueOrDefault(attributes.get("sbcAddr"), attributes.get("a"));
        // Integer.valueOf below throws NumberFormatException if neither port key is present or the
        // value is not a decimal number.
        String port = valueOrDefault(attributes.get("sbcPort"), attributes.get("p"));
        String protocol = valueOrDefault(attributes.get("sbcProtocol"), attributes.get("pr"));
        String mediaTypes = valueOrDefault(attributes.get("media"), attributes.get("m"));

        // The region becomes the host and the session id becomes the domain; address, port and
        // protocol form the allocation.
        SbcInfo sbcInfo = new SbcInfo.Builder()
                .setHost(region)
                .setDomain(session)
                .addAllAllocations(address, Integer.valueOf(port), protocol)
                .build2();

        EnumSet<IM800CallSession.Media> metaMedias;
        // Only the exact string "audio|video" enables video; "video|audio", "video" or any other
        // value gives audio only. A missing media attribute throws NullPointerException here.
        if (mediaTypes.equals("audio|video")) {
            metaMedias = EnumSet.of(IM800CallSession.Media.AUDIO, IM800CallSession.Media.VIDEO);
        } else {
            metaMedias = EnumSet.of(IM800CallSession.Media.AUDIO);
        }

        return new IncomingCallEvent(groupId, session, sbcInfo, metaMedias);
    }
}
