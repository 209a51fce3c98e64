/*
 * Represents one group member as an XML extension. Parsing takes the jid, join time and role from
 * the member element's attributes, and the identity, profile and status from child elements. toXML
 * writes back only the jid, an admin role marker and the identity. The join time, profile and
 * status are therefore lost on a round trip.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.Log;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.room.ElvavoChatMemberRole;
import com.elvavo.type.UserProfile;

import java.io.IOException;

import javax.annotation.Nullable;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatMember extends BaseElvavoExtension {

    private final static String TAG = ChatMember.class.getSimpleName();

    private String jid;
    private com.elvavo.channel.packet.extension.ProfileExtension profile;
    private com.elvavo.channel.packet.extension.StatusExtension status;
    private String joinedOn;
    /**
     * After the member element is parsed this is Admin or Member, never null.
     */
    private ElvavoChatMemberRole role;
    private ElvavoIdentityElement identity;

    public ChatMember() {
        super();
    }

    /**
     * Unlike ChatGroup, parsing is delegated to the base constructor. This class's fields have no
     * initializers, so nothing overwrites the parsed values afterwards.
     */
    public ChatMember(XmlPullParser xpp) throws XmlPullParserException, IOException {
        super(xpp);
    }

    @Override
    public String getElementName() {
        return MessageElementType.GROUP_MEMBER.getName();
    }

    @Nullable
    public ElvavoIdentityElement getIdentity() {
        return identity;
    }

    public String getJid() {
        return jid;
    }

    public String getJoinedOn() {
        return joinedOn;
    }

    @Override
    public String getNamespace() {
        return MessageElementType.GROUP_MEMBER.getNamespace();
    }

    public ElvavoChatMemberRole getRole() {
        return role;
    }

    /**
     * Builds a new UserProfile on each call from the parsed profile and status. A status without a
     * profile still gives null.
     */
    @Nullable
    public UserProfile getUserProfile() {
        return profile != null ? new UserProfile(profile, status) : null;
    }

    @Override
    protected void parseElement(String name, XmlPullParser xpp) throws XmlPullParserException, IOException {
        if (getElementName().equalsIgnoreCase(name)) {
            setJid(xpp.getAttributeValue(null, "jid"));
            setJoinedOn(xpp.getAttributeValue("", "joinedOn"));
            String roleStr = xpp.getAttributeValue(null, "role");
            // Only the exact string 1 means admin; a missing attribute or any other value, such as
            // 0 or admin, yields Member.
            if ("1".equals(roleStr)) {
                role = ElvavoChatMemberRole.Admin;
            } else {
                role = ElvavoChatMemberRole.Member;
            }
        } else if (MessageElementType.ELVAVO_IDENTITY.getName().equalsIgnoreCase(name)) {
            setIdentity(new ElvavoIdentityElement(xpp));
        } else if ("profile".equalsIgnoreCase(name)) {
            setProfile(new com.elvavo.channel.packet.extension.ProfileExtension(xpp));
        } else if ("status".equalsIgnoreCase(name)) {
            setStatus(new com.elvavo.channel.packet.extension.StatusExtension(xpp));
        } else {
            // Unknown child tags are logged and otherwise ignored.
            Log.e(TAG, "Not supported xml tag:" + name);
        }
    }

    private void setJoinedOn(String joinedOn) {
        this.joinedOn = joinedOn;
    }

    private void setProfile(com.elvavo.channel.packet.extension.ProfileExtension profile) {
        this.profile = profile;
    }

    private void setStatus(com.elvavo.channel.packet.extension.StatusExtension status) {
        this.status = status;
    }

    public void setIdentity(ElvavoIdentityElement identity) {
        this.identity = identity;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setRole(ElvavoChatMemberRole role) {
        this.role = role;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        // The jid is written unconditionally, unlike the optional attributes in ChatGroup.
        xml.halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
                .attribute("jid", getJid());
        // Members are written without a role attribute, which parseElement reads back as Member,
        // so the role survives a round trip.
        if (getRole() == ElvavoChatMemberRole.Admin) {
            xml.attribute("role", "1");
        }
        xml.rightAngelBracket();

        ElvavoIdentityElement identityElem = getIdentity();
        if (identityElem != null) {
            xml.append(identityElem.toXML());
        }

        xml.closeElement(getElementName());

        return xml;
    }
}
