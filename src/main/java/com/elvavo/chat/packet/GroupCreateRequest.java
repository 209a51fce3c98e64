/*
 * Builds a SET IQ that creates a chat group, wrapping an optional nick element and the required
 * group element in a create element.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.packet.element.ChatGroup;
import com.elvavo.chat.packet.element.NickElement;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class GroupCreateRequest extends ElvavoIQ {
    private ChatGroup group;
    /**
     * Optional; set it through setNickName before the XML is built, or leave it null to omit the
     * element.
     */
    private NickElement nickName;

    public GroupCreateRequest(@Nonnull ChatGroup group) {
        setType(IQ.Type.SET);
        this.group = group;
    }

    public void setNickName(NickElement nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getChildElementXML() {
        // The literals match ElvavoChatIQType.GROUP_CREATE, so both must change together.
        XmlStringBuilder xml = new XmlStringBuilder()
                .halfOpenElement("create")
                .xmlnsAttribute("urn:elvavo:group")
                .rightAngelBracket();

        // The nick, when present, is written before the group element.
        if (nickName != null) {
            xml.append(nickName.toXML());
        }
        xml.append(group.toXML());
        xml.closeElement("create");
        return xml.toString();
    }
}
