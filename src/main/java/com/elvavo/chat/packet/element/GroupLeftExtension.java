/*
 * Parses a left-group element into a set of ChatMember entries. parseElement turns each tag whose
 * name matches GROUP_MEMBER, ignoring case, into a ChatMember read from the parser, and ignores
 * other tags. toXML produces no output.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupLeftExtension extends BaseElvavoExtension {
    /**
     * Initialized at declaration, so it exists before the constructor's parseXML adds to it. The
     * HashSet keeps only one of any members that compare equal.
     */
    private Set<ChatMember> members = new HashSet<ChatMember>();

    public GroupLeftExtension(XmlPullParser parser) throws XmlPullParserException, IOException {
        parseXML(parser);
    }
    
    public Set<ChatMember> getMembers() {
        return members;
    }

    @Override
    public String getElementName() {
        return MessageElementType.GROUP_LEFT.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.GROUP_LEFT.getNamespace();
    }

    @Override
    protected void parseElement(String tagName, XmlPullParser parser) throws XmlPullParserException, IOException {
        if (MessageElementType.GROUP_MEMBER.getName().equalsIgnoreCase(tagName)) {
            members.add(new ChatMember(parser));
        }
    }

    @Override
    public CharSequence toXML() {
        return null;
    }
}
