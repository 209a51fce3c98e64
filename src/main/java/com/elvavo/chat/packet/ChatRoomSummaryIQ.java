/*
 * Builds a chat room summary IQ from an XML stream by walking parser events from the current
 * position. It collects each interaction element into a list and keeps the result-set paging
 * element. Parsing stops on the summary end tag or at end of document, leaving the parser on that
 * event.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.extension.ResultSetExtension;
import com.elvavo.chat.packet.element.InteractionElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatRoomSummaryIQ extends ElvavoIQ {

	private List interactions;
	
	private ResultSetExtension setExtension;
	
	ChatRoomSummaryIQ(XmlPullParser xpp) throws IOException, XmlPullParserException {
		interactions = new ArrayList();
		
		boolean done = false;
		
		while (!done) {
			switch (xpp.getEventType()) {
			case XmlPullParser.START_TAG: {
				String tag = xpp.getName();
				
				if (MessageElementType.INTERACTION.getName().equalsIgnoreCase(tag)) {
					interactions.add(new InteractionElement(xpp));
				}
				else if ("set".equalsIgnoreCase(tag)) {
					// A second set element replaces the first, so only the last one seen is kept.
					setExtension = new ResultSetExtension(xpp);
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String tag = xpp.getName();
				if (ElvavoChatIQType.CHAT_ROOM_SUMMARY.getName().equalsIgnoreCase(tag)) {
					done = true;
				}
				break;
			}
			case XmlPullParser.END_DOCUMENT: {
				done = true;
				break;
			}
			}
			
			if (!done) {
				xpp.next();
			}
		}
	}

}
