/*
 * Chat room controller for SMS rooms, which are never group rooms and never report as active. Sent
 * messages are marked read by the recipient and retyped as sms content after the base handling.
 * Chat states are refused with a NOT_SUPPORTED code, and only text-only content is accepted.
 */
package com.elvavo.chat.sms;

import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.OutgoingSender.MessageContent;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.database.DBChatRoom;
import com.elvavo.type.ElvavoError;

import javax.annotation.Nonnull;

public class SmsRoom extends ChatRoomController {

    public SmsRoom(@Nonnull DBChatRoom dbRoom, ElvavoConnection client) {
        super(dbRoom, client);
    }

    @Override
    public void onMessageSent(ElvavoMessage data) {
        super.onMessageSent(data);
        data.setRecipientRead(true);
        // This runs after super.onMessageSent, so it overrides any content type the base handling
        // set.
        data.setContentType(IM800Message.MessageContentType.sms);
    }

    @Override
    public String getRoomId2() {
        return getRoomJid() + "@" + getDbOperations().getSmsDomain();
    }

    @Override
    public int sendChatState(ElvavoMessage.MessageState state) {
        Log.v("SMS chat room cannot send state: " + state);
        return ElvavoError.NOT_SUPPORTED.code();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public boolean isContentSupported(MessageContent content) {
        return content.isTextOnly();
    }
}
