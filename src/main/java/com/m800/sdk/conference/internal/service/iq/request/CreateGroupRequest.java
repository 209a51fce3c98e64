/*
 * Group-creation request that passes the given ChannelsChatGroup straight to GroupCreateRequest
 * without adding behaviour of its own.
 */
package com.m800.sdk.conference.internal.service.iq.request;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.service.packet.ChannelsChatGroup;
import com.elvavo.chat.packet.GroupCreateRequest;

public class CreateGroupRequest extends GroupCreateRequest {

    public CreateGroupRequest(@NonNull ChannelsChatGroup group) {
        super(group);
    }
}
