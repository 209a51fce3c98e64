/*
 * Reads a group-joined notification: parsing fills one ChatGroup and a set of ChatMember objects
 * from the matching child elements. The class only reads such elements, and its toXML produces
 * nothing.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupJoinedExtension extends BaseElvavoExtension {
	private ChatGroup group;
    /**
     * A HashSet, so members that are equal under ChatMember's equals are kept once.
     */
    private Set members = new HashSet();
    
    public GroupJoinedExtension(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        parseXML(xmlParser);
    }
    
    public ChatGroup getGroup() {
		return group;
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<ChatMember> getMembers() {
		return members;
	}

	@Override
    public String getElementName() {
        return MessageElementType.GROUP_JOINED.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.GROUP_JOINED.getNamespace();
    }

    @Override
    protected void parseElement(String localName, XmlPullParser xmlParser) throws XmlPullParserException, IOException {
    	// Element names are matched case-insensitively. Every member child adds one entry, while a
    	// second group child replaces the first.
    	if (MessageElementType.GROUP_MEMBER.getName().equalsIgnoreCase(localName)) {
        	members.add(new ChatMember(xmlParser));
        } else if (MessageElementType.GROUP.getName().equalsIgnoreCase(localName)) {
        	group = new ChatGroup(xmlParser);
        }
    }

	@Override
	public CharSequence toXML() {
		// Parse-only extension; no XML is generated
		return null;
	}
}
