/*
 * Declares the chat-room operations the conference code needs: room and participant lookups, the
 * per-room media flag, member invitation and the start of change observation.
 * ChatRoomRepositoryImpl answers them from the chat room manager, the local database and the
 * attribute store.
 */
package com.m800.sdk.conference.internal.chatroom;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.internal.ConferenceException;
import com.elvavo.database.DBChatRoom;

import java.util.List;

public interface ChatRoomRepository {
    boolean hasChatRoom(String jid);

    boolean isParticipantActive(String room, String participant);

    void startObserving();

    List<IM800MultiUserChatRoom> getChatRooms();

    boolean isMediaEnabled(String conversationId);

    int getParticipantCount(String conversationId);

    List<IM800MultiUserChatRoomParticipant> getParticipants(String conversationId);

    DBChatRoom getChatRoom(String conversationId);

    void inviteMembers(String conversationId, String[] jids) throws ConferenceException;

    void setMediaEnabled(String conferenceId, boolean mediaEnabled);
}
