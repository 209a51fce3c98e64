/*
 * Registers itself with ConferenceService as the parser for three IQ element and namespace pairs.
 * When asked to parse, it picks the response type from the current element name.
 */
package com.m800.sdk.conference.internal.service;

import com.m800.sdk.conference.internal.service.iq.request.ConferenceResponse;
import com.elvavo.channel.packet.ElvavoResponse;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ConferenceIQProvider implements IQProvider {

    public static final String QUERY = "query";

    public static final String NAMESPACE = "urn:elvavo:conference";

    public void registerProviders(ConferenceService service) {
        // The literal equals NAMESPACE, so both of these registrations share the same conference
        // namespace.
        service.registerIQProvider("elvavo-response", "urn:elvavo:conference", this);
        service.registerIQProvider(QUERY, NAMESPACE, this);

        // Registered under a different namespace from the other two. This is the element that
        // parseIQ turns into a ConferenceResponse, which ConferencePacketManager's IQ listener
        // consumes.
        service.registerIQProvider("ongoingConference", "urn:elvavo:callinfo", this);
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        IQ result;

        // Only "ongoingConference" yields a ConferenceResponse. Both "elvavo-response" and "query"
        // are parsed as a generic ElvavoResponse.
        if (parser.getName().equals("ongoingConference")) {
            ConferenceResponse response = new ConferenceResponse();
            response.parse(parser);
            result = response;
        } else {
            ElvavoResponse response = new ElvavoResponse();
            response.parseXML(parser);
            result = response;
        }

        return result;
    }
}
