/*
 * Conference IQ response that parses its payload with OngoingConferenceExtension and copies the
 * extension's values into plain fields read through getters. parse must run before the getters are
 * used; until then the references are null and participantCount is 0.
 */
package com.m800.sdk.conference.internal.service.iq.request;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.conference.internal.service.packet.OngoingConferenceExtension;
import com.elvavo.channel.packet.ElvavoIQ;

import java.io.IOException;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConferenceResponse extends ElvavoIQ
{
    private String conferenceId;
    private Set<IM800CallSession.Media> media;
    private String roomName;
    private String owner;
    private int participantCount;
    private String callType;
    private String sessionType;

    /**
     * The extension accessors do not share names with the fields they fill: getAddress feeds
     * conferenceId, getProtocol roomName, getRegion owner, getPort participantCount, getThread
     * callType and getSessionId sessionType.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        OngoingConferenceExtension ext = new OngoingConferenceExtension();
        ext.parseXML(parser);
        conferenceId = ext.getAddress();
        roomName = ext.getProtocol();
        media = ext.getMedia();
        owner = ext.getRegion();
        participantCount = ext.getPort();
        callType = ext.getThread();
        sessionType = ext.getSessionId();
    }

    public String getRoomName() {
        return roomName;
    }

    public Set<IM800CallSession.Media> getMedia() {
        return media;
    }

    public String getOwner() {
        return owner;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public String getCallType() {
        return callType;
    }

    public String getSessionType() {
        return sessionType;
    }

    public String getConferenceId() {
        return conferenceId;
    }
}
