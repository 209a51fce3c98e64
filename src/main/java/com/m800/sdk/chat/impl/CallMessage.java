/*
 * Represents a chat message that records a call. It adds the call's duration, result code, type
 * and media to the common fields that ChatMessageBase reads.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.call.M800CallMedia;
import com.m800.sdk.call.M800CallType;
import com.m800.sdk.chat.IM800CallMessage;
import com.elvavo.database.ChatMessageView;
import com.elvavo.database.DBCallItem;

class CallMessage extends ChatMessageBase implements IM800CallMessage {

    private long duration;
    private int callResult;
    private M800CallType callType;
    private M800CallMedia callMedia;

    /**
     * The base constructor runs first and reads the shared message record. The call fields are
     * then read once from the view's DBCallItem, and the getters return these stored values
     * without going back to the view.
     */
    CallMessage(final ChatMessageView chatMessageView, ChatObjectMapper converter) {
        super(chatMessageView, converter);

        DBCallItem callItem = chatMessageView.getCallMessage();

        duration = callItem.getDuration();
        callResult = callItem.getResult();
        callType = callItem.getCallType();
        callMedia = callItem.getCallMedia();
    }

    @Override
    public M800CallMedia getCallMedia() {
        return callMedia;
    }

    @Override
    public int getCallResult() {
        return callResult;
    }

    @Override
    public M800CallType getCallType() {
        return callType;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
