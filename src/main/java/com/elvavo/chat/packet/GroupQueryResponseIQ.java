/*
 * Parses the result of a group lookup in one pass over parser events. It reads the id attribute
 * from the query element and builds the group from the group element inside it, then combines the
 * two. The loop ends on the query end tag or at end of document, leaving the parser on that event.
 */
package com.elvavo.chat.packet;

import android.text.TextUtils;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.packet.element.ChatGroup;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupQueryResponseIQ extends ElvavoIQ {

	private ChatGroup group;
	
	GroupQueryResponseIQ(XmlPullParser xpp) throws IOException, XmlPullParserException {
		setType(IQ.Type.RESULT);
		
		boolean done = false;
		
		String groupId = null;
		
		while (!done) {
			int eventType = xpp.getEventType();
			
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				String tag = xpp.getName();
				if (ElvavoChatIQType.GROUP_QUERY.getName().equalsIgnoreCase(tag)) {
					groupId = xpp.getAttributeValue(null, "id");
				}
				else if (MessageElementType.GROUP.getName().equalsIgnoreCase(tag)) {
					group = new ChatGroup(xpp);
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String tag = xpp.getName();
				if (ElvavoChatIQType.GROUP_QUERY.getName().equalsIgnoreCase(tag)) {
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
		
		// add group ID to group chat object
		if (group != null && !TextUtils.isEmpty(groupId)) {
			// This runs after the loop because the id comes from the outer element and the group
			// from an inner one. A non-empty id overrides whatever id the group element carried.
			group.setGroupId(groupId);
		}
	}
	
	public ChatGroup getGroup() {
		return group;
	}
}
