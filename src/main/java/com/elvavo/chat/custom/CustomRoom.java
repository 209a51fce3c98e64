/*
 * Chat room controller for custom rooms, in which agents join around an active inquiry held in the
 * room property activeInquiryId. Sent messages are stamped with that inquiry id, which also serves
 * as getRoomId2. Saving is deferred to a task executor, where a MessageSaver records a joining
 * agent as a participant. When an inquiry ends, it clears the inquiry and deactivates other
 * participants, then updates the unread count and last-message pointers and inserts the message.
 * Only after all that does it run the caller's callback.
 */
package com.elvavo.chat.custom;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.packet.element.CustomJoinedExtension;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ElvavoChatRoomProperty;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.utils.TaskExecutor;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CustomRoom extends ChatRoomController {

    private static final String TAG = "a";

    public CustomRoom(@Nonnull DBChatRoom dbRoom, ElvavoConnection client) {
        super(dbRoom, client);
    }

    @Override
    public void onMessageSent(ElvavoMessage data) {
        // Copies whatever the active inquiry property holds at send time, including the value left
        // after a termination cleared it.
        data.getData().setInquiryId(getActiveInquiryId());
    }

    public String getActiveInquiryId() {
        return getRoomProperty(ElvavoChatRoomProperty.activeInquiryId.getPropertyName());
    }

    @Override
    protected String getPropertyType() {
        // This type key must equal the literal in getCustomRoomAttributes, so instance and static
        // reads see the same attribute set.
        return "custom_room_property";
    }

    @Override
    public String getRoomId2() {
        return getActiveInquiryId();
    }

    @Override
    public void submitSendTask(@Nonnull final ElvavoMessage message, @Nullable final MessageCallback callback, @Nonnull final TaskExecutor taskExecutor) {
        // submitSendTask returns before saving. The save and the callback both run later on
        // taskExecutor.
        MessageSaver postSaveTask = new MessageSaver();
        postSaveTask.message = message;
        postSaveTask.callback = callback;
        taskExecutor.submit(postSaveTask);
    }

    public static Map<String, String> getCustomRoomAttributes(String roomId) {
        // Reads a room's attributes by id without a controller instance, under the same property
        // type that getPropertyType returns.
        return ManagedObjectFactory.Attribute.getAttributes("custom_room_property", roomId);
    }

    /**
     * Non-static inner class, so on the executor thread it uses the enclosing room's properties,
     * DB operations and dbRoom. submitSendTask sets both fields before submitting it.
     */
    private class MessageSaver implements Runnable {

        private ElvavoMessage message;
        private MessageCallback callback;

        @Override
        public void run() {
            ManagedObjectContext context = message.getManagedObjectContext();

            CustomJoinedExtension joinedExtension = message.getCustomJoined();

            if (joinedExtension != null) {
                String agentJid = joinedExtension.getAddress();
                DBChatParticipant agent = getDbOperations().findOrCreateParticipant(agentJid, getRoomName(), true, context);
                String messageFrom = message.getFrom();
                String currentInquiryId = getActiveInquiryId();
                agent.setType(ElvavoChatType.CUSTOM);
                // The agent is active only when the message sender equals the stored active
                // inquiry id; a join sent from an older inquiry id gives an inactive agent.
                // TextUtils.equals treats two nulls as equal, so a null sender with no stored
                // inquiry also gives active.
                agent.setActive(TextUtils.equals(messageFrom, currentInquiryId));
                agent.setAttribute1(joinedExtension.getValue());

                Log.d(TAG, "New agent joined! room=" + getRoomName() + " agent=" + agentJid + " inquiry=" + messageFrom);
            }

            // The inquiry is cleared before participants are updated, so later sends in this room
            // no longer carry it. Every active participant except the current user is set
            // inactive, and the user's own row is left unchanged.
            if (message.getInquiryTerminated() != null) {
                setRoomProperty(ElvavoChatRoomProperty.activeInquiryId.getPropertyName(), null);
                List<DBChatParticipant> participants = getDbOperations().getParticipantsInRoom(getRoomName(), context);
                String myJID = getDbOperations().getCurrentUser();
                for (DBChatParticipant agent : participants) {
                    if (agent.isActive() && !TextUtils.equals(agent.getJid(), myJID)) {
                        agent.setActive(false);
                    }
                }

                Log.d(TAG, "Inquiry terminated! room=" + getRoomName());
            }

            if (message.needSaveAsLastMessage()) {
                // The unread count rises only when messageId is marked changed and the status is
                // INCOMING_UNREAD. A re-save that leaves messageId unchanged does not count the
                // message twice.
                if (message.getData().isValueChanged("messageId") &&
                        message.getStatus() == IM800Message.MessageStatus.INCOMING_UNREAD) {
                    int unreadCount = getDbRoom().getUnreadCount() + 1;
                    getDbRoom().setUnreadCount(unreadCount);
                }

                dbManager.updateLastMessage(message, getDbRoom());
                dbManager.updateLastReadMessage(message, getDbRoom());

                //Saving room with last message
                message.getManagedObjectContext().addManagedObject(getDbRoom());
                message.insertIntoDatabase();//Make sure the message insertion is the last statement
            }

            // The callback runs only after all saving is done: setMessage first, then run. A
            // null callback is skipped.
            if (callback != null) {
                callback.setMessage(message);
                callback.run();
            }
        }
    }
}
