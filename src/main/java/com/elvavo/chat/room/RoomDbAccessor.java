/*
 * Default RoomDbOperations used by ChatRoomDependenciesImpl. Each method hands its arguments to a
 * ManagedObjectFactory query, ChatDomains, the stored user settings or a preference;
 * supportsDisplayedReceipt is the only method that adds logic.
 */
package com.elvavo.chat.room;

import com.elvavo.chat.ChatDomains;
import com.elvavo.chat.room.ChatRoomController.RoomDbOperations;
import com.elvavo.connect.impl.Preferences;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;

import java.util.List;

class RoomDbAccessor implements RoomDbOperations {

    @Override
    public ChatMessageRecord getMessageRecord(String id, ManagedObjectContext moc) {
        return ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(id, false, moc);
    }

    @Override
    public List<DBChatParticipant> getParticipantsInRoom(String chatRoomId, ManagedObjectContext moc) {
        return ManagedObjectFactory.ChatParticipantQuery.listParticipantsInRoom(chatRoomId, moc);
    }

    @Override
    public String getSmsDomain() {
        return ChatDomains.getSmsDomain();
    }

    @Override
    public DBChatParticipant findOrCreateParticipant(String participantId, String roomId, boolean active, ManagedObjectContext moc) {
        // Arguments go through in order; DBChatRoomListener calls the same factory query with a
        // user id first and a room id second.
        return ManagedObjectFactory.ChatParticipantQuery.findOrCreateParticipant(participantId, roomId, active, moc);
    }

    @Override
    public String getMulticastDomain() {
        return ChatDomains.getMulticastDomain();
    }

    @Override
    public void setAttribute(String type, String owner, String name, String value) {
        // The factory takes the name before the owner, so the interface's type, owner, key order
        // is rearranged here.
        ManagedObjectFactory.Attribute.setAttribute(type, name, owner, value);
    }

    @Override
    public String getAttribute(String type, String owner, String name) {
        // Same reordering as setAttribute.
        return ManagedObjectFactory.Attribute.getAttribute(type, name, owner);
    }

    @Override
    public List<DBChatParticipant> listParticipantsExcept(String roomId, List<String> jids, ManagedObjectContext moc) {
        return ManagedObjectFactory.ChatParticipantQuery.listParticipantsExcept(roomId, jids, moc);
    }

    @Override
    public boolean supportsDisplayedReceipt(ElvavoChatType type) {
        // Both conditions must hold, so SMS is never supported, and while the
        // disableDisplayedReceipt preference is enabled no type is, GROUP included.
        return type.supportDisplayedReceipt() && !Preferences.disableDisplayedReceipt.isEnabled();
    }

    @Override
    public String getCurrentUser() {
        return ElvavoDatabase.UserSettings2.getCurrentUser();
    }
}
