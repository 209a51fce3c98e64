/*
 * Parses a ping IQ into an empty PingIQ. Nothing inside the element is read; the parser is only
 * moved forward.
 */
package com.elvavo.channel.provider;

import com.elvavo.channel.packet.PingIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class PingProvider implements IQProvider {
	
	public static void register() {
		ProviderManager.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		PingIQ response = new PingIQ();
		// Advances until the closing ping tag, matched case-insensitively, or end of document. It
		// stops on that event without consuming it.
		while (true) {
			int eventType = parser.getEventType();
			boolean done = false;
			switch (eventType) {
			case XmlPullParser.END_TAG:
				done = "ping".equalsIgnoreCase(parser.getName());
				break;
			case XmlPullParser.END_DOCUMENT:
				done = true;
				break;
			default:
				done = false;
				break;
			}
			
			if (done) {
				break;
			}  else {
				parser.next();
			}
		}
		
		return response;
	}

}
