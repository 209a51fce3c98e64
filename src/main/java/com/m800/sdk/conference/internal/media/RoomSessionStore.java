/*
 * Stores, reads and deletes an int session id per room; NO_SESSION (-1) means none stored.
 */
package com.m800.sdk.conference.internal.media;

public interface RoomSessionStore {
    int NO_SESSION = -1;
    void saveRoomSession(String roomId, int sessionId);

    int getRoomSession(String roomId);

    void deleteRoomSession(String roomId);
}
