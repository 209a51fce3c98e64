/*
 * Builds an outgoing Smack Message packet from an ElvavoMessage. The packet ID, recipient, body,
 * type and thread come from the message's ChatMessageRecord; the receipt type, creation timestamp,
 * subject and extensions are then added on top. applyChatInfo has to run before the receipt check
 * in convert, because it sets the type that a receipt then replaces with normal.
 */
package com.elvavo.chat.muc;

import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.ChatMessageRecord;

import java.util.Collection;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketTimestamps;
import org.jivesoftware.smack.packet.PacketExtension;

public class ChatMessageConverter {

    private void applyChatInfo(ChatMessageRecord record, Message packet) {
        String recipient = record.getRecipientId();
        String subject = record.getContent();
        ElvavoChatType chatType = record.getRoomType();
        // A record with no room type is treated as NATIVE, which takes the default branch: type
        // chat and no thread.
        if (chatType == null) {
            chatType = ElvavoChatType.NATIVE;
        }
        String roomId = record.getRoomId();

        if (recipient != null) {
            packet.setTo(recipient);
        }

        if (subject != null) {
            packet.setBody(subject);
        }

        // Only GROUP and CUSTOM rooms carry the room ID as the thread. GROUP becomes groupchat,
        // while CUSTOM stays chat.
        switch (chatType) {
            case GROUP:
                packet.setType(Message.Type.groupchat);
                packet.setThread(roomId);
                break;

            case CUSTOM:
                packet.setType(Message.Type.chat);
                packet.setThread(roomId);
                break;

            default:
                packet.setType(Message.Type.chat);
                break;
        }
    }

    public Message convert(ElvavoMessage message) {
        final Message xMsg = new Message();

        xMsg.setPacketID(message.getMessageId());

        ChatMessageRecord data = message.getData();
        applyChatInfo(data, xMsg);

        if (message.isReceipt()) {
            xMsg.setType(Message.Type.normal);
        }

        Date creationDate = message.getCreationDate();
        // convert needs a non-null creation date, because getTime is called on it directly.
        PacketTimestamps.setCreationDate(xMsg, creationDate.getTime());

        xMsg.setSubject(message.getSubject());

        Collection<PacketExtension> extensions = message.getExtensions();
        for (PacketExtension extension : extensions) {
            xMsg.addExtension(extension);
        }

        return xMsg;
    }
}
