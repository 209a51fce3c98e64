package com.m800.sdk.chat;

import com.m800.sdk.call.M800CallMedia;
import com.m800.sdk.call.M800CallType;

/**
 * A call log entry in a chat room.
 */
public interface IM800CallMessage extends IM800ChatMessage {
    M800CallType getCallType();

    M800CallMedia getCallMedia();

    int getCallResult();

    long getDuration();
}
