/*
 * Collects group properties in a map keyed by property name, filled by addProperty or by parsing
 * each GROUP_PROPERTY tag. All of them are serialized inside one element that has an optional
 * group id attribute.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupPropertiesExtension extends BaseElvavoExtension {
    private String groupId;
    private Map<String, GroupProperty> properties = new HashMap<String, GroupProperty>();
    
    public GroupPropertiesExtension() {}
    
    public void addProperty(GroupProperty property) {
        // A later property with the same name replaces the earlier one, so parsing two properties
        // named "color" keeps only the second.
        properties.put(property.getName(), property);
    }

    @Override
    public String getElementName() {
        return MessageElementType.GROUP_PROPERTIES.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.GROUP_PROPERTIES.getNamespace();
    }

    @Override
    protected void parseElement(String tagName, XmlPullParser parser) throws XmlPullParserException, IOException {
        if (MessageElementType.GROUP_PROPERTY.getName().equalsIgnoreCase(tagName)) {
            addProperty(new GroupProperty(parser));
        }
    }

    @Override
    public CharSequence toXML() {
        // optAttribute leaves out "id" while groupId is null. That is the case after the parser
        // constructor, since parsing never sets groupId.
        XmlStringBuilder xml = new XmlStringBuilder().halfOpenElement(getElementName()).xmlnsAttribute(getNamespace()).optAttribute("id", groupId).rightAngelBracket();
        // HashMap order is unspecified, so the properties are written in no fixed order.
        for (GroupProperty prop : properties.values()) {
            xml.append(prop.toXML());
        }
        xml.closeElement(getElementName());
        return xml;
    }
    
    public Map<String, GroupProperty> getProperties() {
        return properties;
    }
    
    public GroupPropertiesExtension(XmlPullParser parser) throws XmlPullParserException, IOException {
        parseXML(parser);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
}
