/*
 * Group event for one chat room that holds a numeric type, an optional flat list of media
 * channels, and media channels grouped by participant name. The constructor copies its inputs so
 * later changes by the caller do not reach the event. The getters return read-only views, empty
 * lists or null for missing data. validate checks the event against a ChatRoomRepository: the room
 * must exist and every participant named in the map must be active in it.
 */
package com.m800.sdk.conference.internal.event;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.executor.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomGroupEvent extends NamedEvent {
    private static final String TAG = "h";
    private final String roomId;
    private final int type;
    /**
     * May be null when the constructor got a null list; getParticipants then returns null.
     */
    private final List participants;
    /**
     * After construction this is never null: a null argument becomes an empty map.
     */
    private final Map participantMap;

    public ChatRoomGroupEvent(String roomId, int type, List<MediaChannelInfo> participants, Map<String, List<MediaChannelInfo>> participantMap) {
        super(roomId);
        this.type = type;
        this.roomId = roomId;
        // Copies the list so the caller can reuse or change its own list without altering this
        // event.
        if (participants != null) {
            this.participants = new ArrayList<>();
            this.participants.addAll(participants);
        } else {
            this.participants = null;
        }
        if (participantMap != null) {
            this.participantMap = new HashMap();
            // Copies each value list on its own; a null value stays null. For example, {"a": [x],
            // "b": null} becomes {"a": [copy of x], "b": null}, and getParticipantsFor("b") then
            // returns an empty list.
            for (String s : participantMap.keySet()) {
                this.participantMap.put(s, participantMap.get(s) != null ? new ArrayList<>(participantMap.get(s)) : null);
            }
            return;
        }
        this.participantMap = new HashMap();
    }

    @Override
    public String getName() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    public List<MediaChannelInfo> getParticipants() {
        List list = participants;
        if (list != null) {
            return Collections.unmodifiableList(list);
        }
        return null;
    }

    /**
     * Returns the map's own key set view, not a copy.
     */
    public Set<String> getParticipantNames() {
        Map map = participantMap;
        if (map != null) {
            return map.keySet();
        }
        return null;
    }

    /**
     * Gives an empty list, not null, for an unknown name or a null value, so callers can iterate
     * without checks.
     */
    public List<MediaChannelInfo> getParticipantsFor(String participantName) {
        Map map = participantMap;
        if (map == null || map.get(participantName) == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList((List) participantMap.get(participantName));
    }

    /**
     * Returns false if the room is missing. Otherwise it returns false at the first named
     * participant that is not active, logging that name. An empty participant map passes as long
     * as the room exists.
     */
    public boolean validate(ChatRoomRepository chatRoomRepository, Logger2 logger) {
        Set<String> participantNames = getParticipantNames();
        if (chatRoomRepository.hasChatRoom(roomId)) {
            if (participantNames != null) {
                for (String participantName : participantNames) {
                    if (!chatRoomRepository.isParticipantActive(roomId, participantName)) {
                        logger.debug(TAG, "participant: " + participantName + " not exists in room:" + roomId);
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        logger.debug(TAG, "The group doesn't exists.");
        return false;
    }
}
