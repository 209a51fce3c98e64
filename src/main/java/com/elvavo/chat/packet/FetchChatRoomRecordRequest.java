/*
 * Builds the retrieve request for one chat room's records, reusing the paging fields and
 * buildExtension of FetchChatRoomSummaryRequest. The body holds either a message reference built
 * from rawXml or the paging result set, never both.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.extension.ResultSetExtension;
import com.elvavo.chat.packet.element.MessageReferenceElement;

import javax.annotation.Nonnegative;
import javax.annotation.Nullable;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class FetchChatRoomRecordRequest extends FetchChatRoomSummaryRequest {
    public enum Type {
        call,
        chat,
        all
    }

    private String rawXml;

    private String with;
    private Type type;

    public FetchChatRoomRecordRequest(@Nullable String with, @Nullable Type type, @Nullable String rawXml,
                                      @Nonnegative int count, @Nullable String anchor,
                                      @Nullable FilterType filter, @Nullable FilterDirection direction) {
        // count, anchor, filter and direction feed only the paging branch; when rawXml is non-null
        // they are stored but never written.
        super(count, anchor, filter, direction);
        this.with = with;
        this.type = type;
        this.rawXml = rawXml;
    }

    @Nullable
    @Override
    public String getChildElementXML() {
        final XmlStringBuilder xml = new XmlStringBuilder();

        // with and type are optional and omitted when null; type is written as call, chat or all.
        xml
                .halfOpenElement(ElvavoChatIQType.CHAT_ROOM_RECORD.getName())
                    .xmlnsAttribute(ElvavoChatIQType.CHAT_ROOM_RECORD.getNamespace())
                    .optAttribute("with", with)
                    .optAttribute("type", type)
                .rightAngelBracket();

        // rawXml takes precedence over paging and is passed to MessageReferenceElement with a null
        // second argument.
        if (rawXml != null) {
            xml.append(new MessageReferenceElement(rawXml, null).toXML());
        } else {
            final ResultSetExtension extension = buildExtension();
            xml.append(extension.toXML());
        }

        xml.closeElement(ElvavoChatIQType.CHAT_ROOM_RECORD.getName());
        return xml.toString();
    }
}
