/*
 * Registers a parser for the allocations element in the management namespace and turns its text
 * content into an ElvavoAllocationIQ that holds that text as JSON.
 */
package com.elvavo.channel.provider;

import com.elvavo.channel.packet.ElvavoAllocationIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class AllocationsProvider implements IQProvider {
	
	public static void register() {
		ProviderManager.addIQProvider("allocations", "jabber:iq:elvavo:management", new AllocationsProvider());
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		ElvavoAllocationIQ allocations = new ElvavoAllocationIQ();
		
		int eventType = parser.getEventType();
		// The loop stops at the first end tag of any name. Each TEXT event before that overwrites
		// the JSON, so the last text chunk wins.
		while (eventType != XmlPullParser.END_TAG) {
			if (eventType == XmlPullParser.TEXT) {
				allocations.setJson(parser.getText());
			}
			
			eventType = parser.next();
		}
		
		return allocations;
	}

}
