package com.elvavo.chat.packet.element;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of a group, sent with SetSettingsIQ: &lt;settings xmlns="urn:elvavo:group" id="group"&gt;
 * with one &lt;setting name=".."&gt;value&lt;/setting&gt; per entry.
 */
public class GroupSettingsExtension implements PacketExtension {
    private final String groupId;
    private final Map<String, String> settings = new LinkedHashMap<>();

    public GroupSettingsExtension(String groupId) {
        this.groupId = groupId;
    }

    public void setSetting(String name, String value) {
        settings.put(name, value);
    }

    @Override
    public String getElementName() {
        return "settings";
    }

    @Override
    public String getNamespace() {
        return "urn:elvavo:group";
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder().halfOpenElement(getElementName())
                .xmlnsAttribute(getNamespace()).optAttribute("id", groupId).rightAngelBracket();
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            xml.halfOpenElement("setting").attribute("name", entry.getKey()).rightAngelBracket()
                    .escape(entry.getValue()).closeElement("setting");
        }
        xml.closeElement(getElementName());
        return xml;
    }
}
