package com.m800.sdk.chat.muc;

import java.util.Date;

/**
 * A member of a group chat room and its role.
 */
public interface IM800MultiUserChatRoomParticipant extends com.m800.sdk.chat.IM800ChatRoomParticipant {
    enum Role {
        Creator, Admin, Member
    }

    String getJID();

    Role getRole();

    Date getJoinDate();

    boolean isActive();
}
