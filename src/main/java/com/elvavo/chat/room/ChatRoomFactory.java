/*
 * Builds ChatRoomController objects over DBChatRoom records held in a ManagedObjectContext,
 * looking a room up by id first and inserting a new record only when none exists. Every lookup and
 * creation path ends in createController, which picks the controller class from the stored room
 * type. One-to-one rooms also get the other user as owner and two participant records. The system
 * team room is built in its own context, marked read-only and saved. Only getSystemTeamRoom calls
 * saveContext, so the other paths leave new inserts unsaved in the caller's context. Many public
 * methods are other names that delegate to these.
 */
package com.elvavo.chat.room;

import com.elvavo.Log;
import com.elvavo.chat.ChatDomains;
import com.elvavo.chat.custom.CustomRoom;
import com.elvavo.chat.muc.ElvavoMUC;
import com.elvavo.chat.sms.SmsRoom;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ChatRoomFactory {

    private static final String TAG = "e";

    public static ChatRoomController getOrCreateRoom(@Nonnull String roomId,
                                                     @Nonnull ElvavoChatType roomType,
                                                     @Nonnull ManagedObjectContext context,
                                                     @Nullable ElvavoConnection connection) {
        // Passes a null createDate, so the five-argument overload stamps the current time.
        return getOrCreateRoom(roomId, roomType, context, connection, null);
    }

    public static ChatRoomController getOneToOneRoom(@Nonnull String userId,
                                                     @Nonnull ElvavoChatType roomType,
                                                     @Nonnull ManagedObjectContext context,
                                                     @Nullable ElvavoConnection connection) {
        // The room id is formatted from the user id and room type, and this formatted id is the
        // key findRoom searches for.
        String roomId = ChatDomains.formatRoomKey(userId, roomType);

        Log.d(TAG, "Get one to one chat room: id = " + roomId);

        // Looking up first means a repeat call for the same user and type returns a controller on
        // the existing record instead of inserting a second one.
        ChatRoomController controller = findRoom(roomId, context, connection);

        if (controller == null) {
            Log.d(TAG, "Insert new one to one chat room: id=" + roomId);

            DBChatRoom chatRoom = (DBChatRoom) context.insertObject(ElvavoTable.ChatRoom);
            Date currentDate = new Date();

            chatRoom.setCreateDate(currentDate);
            chatRoom.setLastUpdate(currentDate);
            // Only SYSTEM_TEAM rooms start read-only; every other one-to-one type is writable.
            chatRoom.setReadOnly(roomType == ElvavoChatType.SYSTEM_TEAM);
            chatRoom.setRoomId(roomId);
            chatRoom.setType(roomType);
            // The owner is the user passed in, not the signed-in user added as the second
            // participant below.
            chatRoom.setOwnerID(userId);

            // Participants are added only when the room is newly inserted; an existing room keeps
            // whatever participant records it already has.
            addParticipant(userId, roomId, roomType, context);
            addParticipant(ElvavoDatabase.UserSettings2.getCurrentUser(), roomId, roomType, context);

            controller = createController(chatRoom, connection);
        }

        return controller;
    }

    /**
     * Unlike getOneToOneRoom, this path sets no owner and adds no participants, and it marks new
     * records with version -1.
     */
    public static ChatRoomController getOrCreateRoom(@Nonnull String roomId,
                                                     @Nonnull ElvavoChatType roomType,
                                                     @Nonnull ManagedObjectContext context,
                                                     @Nullable ElvavoConnection connection,
                                                     @Nullable Date createDate) {
        ChatRoomController controller = findRoom(roomId, context, connection);

        if (controller == null) {
            DBChatRoom chatRoom = (DBChatRoom) context.insertObject(ElvavoTable.ChatRoom);

            // A null createDate falls back to now, and the same value is used for both the create
            // and last-update dates.
            if (createDate == null) {
                createDate = new Date();
            }

            chatRoom.setCreateDate(createDate);
            chatRoom.setLastUpdate(createDate);
            chatRoom.setReadOnly(false);
            chatRoom.setRoomId(roomId);
            chatRoom.setType(roomType);
            chatRoom.setVersion(-1L);

            controller = createController(chatRoom, connection);
        }

        return controller;
    }

    public static ChatRoomController getSystemTeamRoom() {
        // A fresh context is used so the save below commits only this room and not unrelated
        // changes held by a caller.
        ManagedObjectContext context = new ManagedObjectContext();

        String teamNumber = ChatDomains.getTeamDomain();

        ElvavoChatType roomType = ElvavoChatType.SYSTEM_TEAM;
        String roomId = ChatDomains.formatRoomKey(teamNumber, roomType);
        ChatRoomController controller =
                ChatRoomFactory.getOrCreateRoom(roomId, roomType, context, null);

        if (controller != null) {
            // Read-only is applied on every call, to an existing room as well as a new one, before
            // this private context is saved.
            controller.setReadOnly(true);
            context.saveContext();
        }

        return controller;
    }

    /**
     * Finds or creates the participant, with the create flag set, then sets its type, Member role
     * and active flag, so an existing inactive participant is reactivated. A null result is only
     * logged: the room stays without that participant and nothing is thrown.
     */
    private static void addParticipant(String jid,
                                       String roomId,
                                       ElvavoChatType roomType,
                                       ManagedObjectContext context) {
        DBChatParticipant participant =
                ManagedObjectFactory.ChatParticipantQuery.findOrCreateParticipant(jid, roomId, true, context);

        if (participant != null) {
            participant.setType(roomType);
            participant.setRole(ElvavoChatMemberRole.Member);
            participant.setActive(true);

            Log.d(TAG, "Insert chat participant: jid=" + jid + " roomId=" + roomId);
        } else {
            Log.e(TAG, "Failed to insert chat participant! jid=" + jid + " roomId=" + roomId);
        }
    }

    @Nullable
    public static ChatRoomController findRoom(@Nonnull String roomId,
                                             @Nonnull ManagedObjectContext context,
                                             @Nullable ElvavoConnection connection) {
        // The false flag makes this a pure lookup that never inserts; a missing room gives null,
        // and each hit builds a new controller object.
        DBChatRoom chatRoom = ManagedObjectFactory.ChatRoomQuery.findOrCreateChatRoom(roomId, false, context);

        if (chatRoom == null) {
            return null;
        }

        return createController(chatRoom, connection);
    }

    public static int deleteRoom(@Nonnull String roomId, @Nonnull ElvavoChatType roomType) {
        // Participants and messages are removed only when the room delete reported at least one
        // row; an unknown id returns 0 and touches nothing else. The count returned covers room
        // rows only.
        int deletedCount = ManagedObjectFactory.ChatRoomQuery.deleteChatRoom(roomId, roomType);
        if (deletedCount > 0) {
            ManagedObjectFactory.ChatParticipantQuery.deleteParticipantsInRoom(roomId);
            ManagedObjectFactory.ChatMessageQuery.deleteAllMessagesInRoom(roomId);
        }
        return deletedCount;
    }

    @Nonnull
    public static ChatRoomController createController(@Nonnull DBChatRoom room,
                                                     @Nullable ElvavoConnection connection) {
        ChatRoomController controller;

        // GROUP, SMS and CUSTOM get their own controller classes; every other type, SYSTEM_TEAM
        // included, gets the base ChatRoomController, so the result is never null. A null type
        // makes the enum switch throw NullPointerException.
        switch (room.getType()) {
            case GROUP:
                controller = new ElvavoMUC(room, connection);
                break;
            case SMS:
                controller = new SmsRoom(room, connection);
                break;
            case CUSTOM:
                controller = new CustomRoom(room, connection);
                break;
            default:
                controller = new ChatRoomController(room, connection);
                break;
        }

        return controller;
    }

    /*
     * The names the callers use for the lookups above.
     */

    @Nullable
    public static ChatRoomController getChatRoom(@Nonnull String roomId,
                                                 @Nonnull ManagedObjectContext context,
                                                 @Nullable ElvavoConnection connection) {
        return findRoom(roomId, context, connection);
    }

    @Nullable
    public static ChatRoomController createRoom(@Nonnull String roomId,
                                                @Nonnull ManagedObjectContext context,
                                                @Nullable ElvavoConnection connection) {
        // Same lookup as getChatRoom: it returns null when no room with this id is stored.
        return findRoom(roomId, context, connection);
    }

    public static ChatRoomController createRoom(@Nonnull String roomId,
                                                @Nonnull ElvavoChatType roomType,
                                                @Nonnull ManagedObjectContext context,
                                                @Nullable ElvavoConnection connection,
                                                @Nullable Date createDate) {
        return getOrCreateRoom(roomId, roomType, context, connection, createDate);
    }

    public static ChatRoomController createChatRoom(@Nonnull String roomId,
                                                    @Nonnull ElvavoChatType roomType,
                                                    @Nonnull ManagedObjectContext context,
                                                    @Nullable ElvavoConnection connection) {
        return getOrCreateRoom(roomId, roomType, context, connection);
    }

    public static ChatRoomController createChatRoom(@Nonnull String roomId,
                                                    @Nonnull ElvavoChatType roomType,
                                                    @Nonnull ManagedObjectContext context,
                                                    @Nullable ElvavoConnection connection,
                                                    @Nullable Date createDate) {
        return getOrCreateRoom(roomId, roomType, context, connection, createDate);
    }

    public static ChatRoomController getOrCreateChatRoom(@Nonnull String userId,
                                                         @Nonnull ElvavoChatType roomType,
                                                         @Nonnull ManagedObjectContext context,
                                                         @Nullable ElvavoConnection connection) {
        // Takes a user id, not a room id, and forms the room id through the one-to-one path.
        return getOneToOneRoom(userId, roomType, context, connection);
    }

    public static int deleteChatRoom(@Nonnull String roomId, @Nonnull ElvavoChatType roomType) {
        return deleteRoom(roomId, roomType);
    }

    public static int removeChatRoom(@Nonnull String roomId, @Nonnull ElvavoChatType roomType) {
        return deleteRoom(roomId, roomType);
    }

    @Nonnull
    public static ChatRoomController fromDBChatRoom(@Nonnull DBChatRoom room,
                                                    @Nullable ElvavoConnection connection) {
        return createController(room, connection);
    }

    /**
     * Called when a session was authenticated: makes sure the signed-in user has the system team
     * room.
     */
    public static void onSessionAuthenticated() {
        // The returned controller is discarded; the call runs for the find-or-create and save done
        // in getSystemTeamRoom.
        getSystemTeamRoom();
    }
}
