/*
 * Builds a SET IQ, addressed to a fixed group service, that asks for group memberships one page at
 * a time, using a result set of at most maxGroups entries after lastObjectId.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.extension.ResultSetExtension;

import javax.annotation.Nonnegative;
import javax.annotation.Nullable;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class GroupMembershipRequest extends ElvavoIQ {
    public enum Schema {
        v1, v2
    }

    private Schema schema;
    private ResultSetExtension paging;

    public GroupMembershipRequest(@Nonnegative int maxGroups, @Nullable String lastObjectId) {
        setType(IQ.Type.SET);
        setTo("groups.chatservice.example");
        this.schema = Schema.v2;

        paging = new ResultSetExtension(maxGroups);
        // lastObjectId becomes the after cursor of the page and is allowed to be null.
        paging.setAfter(lastObjectId);
    }

    @Override
    public String getChildElementXML() {
        // Without paging, the request is a self-closing membership element carrying the schema
        // attribute.
        if (paging == null) {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.halfOpenElement(ElvavoChatIQType.MEMBERSHIP.getName())
                    .xmlnsAttribute(ElvavoChatIQType.MEMBERSHIP.getNamespace())
                    .attribute("schema", schema)
                    .closeEmptyElement();
            return xml.toString();
        } else {

            XmlStringBuilder xml = new XmlStringBuilder();
            // With paging, the result set goes inside a query element in the jabber:iq:search
            // namespace rather than the group namespace.
            xml.halfOpenElement(ElvavoChatIQType.MEMBERSHIP_V2_PAGING.getName())
                    .xmlnsAttribute(ElvavoChatIQType.MEMBERSHIP_V2_PAGING.getNamespace())
                    .rightAngelBracket();
            xml.append(paging.toXML());
            xml.closeElement(ElvavoChatIQType.MEMBERSHIP_V2_PAGING.getName());
            return xml.toString();
        }
    }
}
