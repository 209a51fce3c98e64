/*
 * Parses a roles element into a set of ChatMember entries. Each tag matching GROUP_MEMBER,
 * ignoring case, is read into a ChatMember, and other tags are skipped. toXML produces no output.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupRolesExtension extends BaseElvavoExtension {
    /**
     * Initialized at declaration, so it is ready before the constructor's parseXML fills it.
     * Members that compare equal are kept only once.
     */
    private Set<ChatMember> members = new HashSet<ChatMember>();

    public GroupRolesExtension(XmlPullParser parser) throws XmlPullParserException, IOException {
        parseXML(parser);
    }
    
    public Set<ChatMember> getMembers() {
        return members;
    }

    @Override
    public String getElementName() {
        return MessageElementType.GROUP_ROLES.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.GROUP_ROLES.getNamespace();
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
