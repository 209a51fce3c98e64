package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.extension.ResultSetExtension;
import com.elvavo.chat.packet.element.ChatGroup;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MembershipResponseIQ extends ElvavoIQ {

	private Set groups;
	
	/**
	 * Collects every group element until the membership (or paged query) end tag or the end of the
	 * document. The parser stays on the closing tag.
	 */
	MembershipResponseIQ(XmlPullParser xpp) throws IOException, XmlPullParserException {
		setType(IQ.Type.RESULT);
		groups = new HashSet();
		
		boolean done = false;
		
		while (!done) {
			int eventType = xpp.getEventType();
			
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				String tag = xpp.getName();
				if (MessageElementType.GROUP.getName().equalsIgnoreCase(tag)) {
					groups.add(new ChatGroup(xpp));
				} else if ("set".equalsIgnoreCase(tag)) {
					// The paging state, read back through getResultSet.
					addExtension(new ResultSetExtension(xpp));
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String tag = xpp.getName();
				if (ElvavoChatIQType.MEMBERSHIP.getName().equalsIgnoreCase(tag)
						|| ElvavoChatIQType.MEMBERSHIP_V2_PAGING.getName().equalsIgnoreCase(tag)) {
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
	
	/**
	 * Read-only view over the parsed set. The cast is unchecked because the field is a raw set.
	 */
	@SuppressWarnings("unchecked")
	public Set<ChatGroup> getGroups() {
		return Collections.unmodifiableSet(groups);
	}
}
