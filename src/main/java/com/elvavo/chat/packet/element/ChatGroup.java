/*
 * Represents a chat group as an XML extension that can be both read from and written to a stream.
 * Parsing fills the id, version, creation time, owner, members, properties and subject tag by tag
 * through parseElement. toXML writes back only the id, subject, members and properties, plus
 * whatever a subclass adds through appendChildXmlElements. Properties are keyed by name, so a
 * later property with the same name replaces an earlier one.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.Log;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.utils.ElvavoStringUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatGroup extends BaseElvavoExtension {

    private final static String TAG = ChatGroup.class.getSimpleName();

    private String groupId;
    private String subject;
    private Set members = new HashSet();
    private Map properties = new HashMap();
    /**
     * Kept as the raw attribute text; getCreatedDate converts it on demand.
     */
    private String createdOn;
    private GroupOwner owner;
    /**
     * Stays 0 when the version attribute is missing or not a number.
     */
    private long version;

    public ChatGroup() {
        super();
    }

    public ChatGroup(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // parsed here so that the member and property collections are already initialized
        parseXML(xpp);
    }

    private void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void addMember(ChatMember jid) {
        members.add(jid);
    }

    public void addProperty(@Nonnull GroupProperty property) {
        properties.put(property.getName(), property);
    }

    /**
     * Expects UTC text with milliseconds and a literal Z suffix. A missing value or any other
     * format is logged and replaced by the current time.
     */
    public Date getCreatedDate() {
        String date = getCreatedOn();
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            return f.parse(date);
        } catch (ParseException | NullPointerException e) {
            Log.e(TAG, e);
            return new Date();
        }
    }

    public String getCreatedOn() {
        return createdOn;
    }

    @Override
    public String getElementName() {
        return MessageElementType.GROUP.getName();
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns the live set, so changes made by the caller alter this group and its XML.
     */
    @SuppressWarnings("unchecked")
    public Set<ChatMember> getMembers() {
        return members;
    }

    @Override
    public String getNamespace() {
        return MessageElementType.GROUP.getNamespace();
    }

    public GroupOwner getOwner() {
        return owner;
    }

    /**
     * A live view of the property values in hash order, not insertion order.
     */
    @SuppressWarnings("unchecked")
    public Collection<GroupProperty> getProperties() {
        return properties.values();
    }

    public String getSubject() {
        return subject;
    }

    public long getVersion() {
        return version;
    }

    @Override
    protected void parseElement(String name, XmlPullParser xpp) throws XmlPullParserException, IOException {
        // These are the group element's own attributes. A missing or non-numeric version makes
        // parseLong throw; the error is logged and version is left unchanged.
        if (MessageElementType.GROUP.getName().equalsIgnoreCase(name)) {
            setGroupId(xpp.getAttributeValue(null, "id"));
            String versionStr = xpp.getAttributeValue(null, "version");
            try {
                setVersion(Long.parseLong(versionStr));
            } catch (Exception ex) {
                Log.e(TAG, "Failed to parse group version : " + versionStr, ex);
            }
            setCreatedOn(xpp.getAttributeValue(null, "createdOn"));
        } else if (MessageElementType.GROUP_OWNER.getName().equalsIgnoreCase(name)) {
            setOwner(new GroupOwner(xpp));
        } else if (MessageElementType.GROUP_MEMBER.getName().equalsIgnoreCase(name)) {
            addMember(new ChatMember(xpp));
        } else if (MessageElementType.GROUP_PROPERTY.getName().equalsIgnoreCase(name)) {
            addProperty(new GroupProperty(xpp));
        } else if ("subject".equalsIgnoreCase(name)) {
            // nextText consumes the subject's text and its end tag. The text is stored unescaped
            // because toXML escapes it again.
            setSubject(ElvavoStringUtils.unescapeXml(xpp.nextText()));
        } else {
            // Unknown child tags are only logged, not rejected.
            Log.e(TAG, "Not supported xml tag:" + name);
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOwner(GroupOwner owner) {
        this.owner = owner;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(getElementName()).xmlnsAttribute(getNamespace());
        // optAttribute and optElement skip null values, so a group without an id or subject writes
        // neither.
        xml.optAttribute("id", getGroupId())
                .rightAngelBracket()
                .optElement("subject", getSubject());

        for (Object memberObj : getMembers()) {
            ChatMember member = ((ChatMember) memberObj);
            xml.append(member.toXML());
        }

        for (Object propObj : getProperties()) {
            GroupProperty property = ((GroupProperty) propObj);
            xml.append(property.toXML());
        }

        // This runs after members and properties and before the end tag, so subclass elements come
        // last inside the group.
        appendChildXmlElements(xml);

        xml.closeElement(getElementName());

        return xml;
    }

	/**
	 * Empty hook where subclasses can add extra child elements.
	 */
	protected void appendChildXmlElements(XmlStringBuilder xml) {
		//To be overridden
	}
}
