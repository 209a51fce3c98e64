/*
 * Builds the list request for chat room summaries, with a paging result set of up to count items,
 * optionally anchored before or after a filter value. buildExtension is shared with
 * FetchChatRoomRecordRequest, which writes the same paging data inside its own element.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.extension.ResultSetExtension;

import javax.annotation.Nonnegative;
import javax.annotation.Nullable;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class FetchChatRoomSummaryRequest extends ChatRequest {
    public enum FilterType {
        /**
         * Each constant carries the name written as the result set filter: Time writes ts and
         * RecordId writes recordId.
         */
        Time("ts"),
        RecordId("recordId");

        FilterType(String filterName) {
            this.filterName = filterName;
        }

        public String getFilterName() {
            return filterName;
        }

        private String filterName;
    }

    public enum FilterDirection {
        Before,
        After,
    }

    private int count;
    private String anchor;
    private FilterType filter;
    private FilterDirection direction;

    public FetchChatRoomSummaryRequest(@Nonnegative int count, @Nullable String anchor,
                                       @Nullable FilterType filter, @Nullable FilterDirection direction) {
        this.count = count;
        this.anchor = anchor;
        this.filter = filter;
        this.direction = direction;
    }

    /**
     * Package-private so that the record request can reuse it. A null direction yields only the
     * count; Before or After also sets the anchor and the filter name, so filter must be non-null
     * whenever direction is. Example: count 20, anchor "a1", Time and After give count 20, after
     * "a1" and filter ts.
     */
    ResultSetExtension buildExtension() {
        final ResultSetExtension extension = new ResultSetExtension(count);

        if (direction == FilterDirection.Before) {
            extension.setBefore(anchor);
            extension.setFilter(this.filter.getFilterName());
        } else if (direction == FilterDirection.After) {
            extension.setAfter(anchor);
            extension.setFilter(this.filter.getFilterName());
        }

        return extension;
    }

    @Nullable
    @Override
    public String getChildElementXML() {
        XmlStringBuilder xml = new XmlStringBuilder();

        xml
                .halfOpenElement(ElvavoChatIQType.CHAT_ROOM_SUMMARY.getName())
                    .xmlnsAttribute(ElvavoChatIQType.CHAT_ROOM_SUMMARY.getNamespace())
                .rightAngelBracket();

        // The result set is the only child of the list element, so every summary request is paged.
        final ResultSetExtension extension = buildExtension();
        xml.append(extension.toXML());

        xml.closeElement(ElvavoChatIQType.CHAT_ROOM_SUMMARY.getName());
        return xml.toString();
    }
}
