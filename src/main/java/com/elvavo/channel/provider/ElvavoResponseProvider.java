/*
 * Builds an ElvavoResponse for IQ payloads in the management, RPC and generic response namespaces.
 * All reading of the element is left to ElvavoResponse.parseXML.
 */
package com.elvavo.channel.provider;

import com.elvavo.channel.packet.ElvavoResponse;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class ElvavoResponseProvider implements IQProvider {

	/**
	 * One instance serves three element and namespace pairs. ElvavoResponse.parseXML handles all of
	 * them the same way.
	 */
	public static void register() {
		ElvavoResponseProvider provider = new ElvavoResponseProvider();
		ProviderManager.addIQProvider("elvavo-response",
				"jabber:iq:elvavo:management", provider);
		ProviderManager.addIQProvider("query", "urn:elvavo:rpc", provider);
        ProviderManager.addIQProvider("response", "urn:m800:xmpp:generic", provider);
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		// A new response object is made for each IQ, so the single shared provider instance
		// carries no state from one parse to the next.
		ElvavoResponse response = new ElvavoResponse();
		response.parseXML(parser);
		return response;
	}
	
}
