/*
 * Applies an update bundle to one chat message and reports where that message sat in the list
 * before and after. If the update changes the message's date, the list given in Param is sorted in
 * place with the chat module's comparator, so a caller holding that same list sees the new order.
 * Otherwise the list is left alone and the new position is reported as -1.
 */
package com.m800.uikit.chatroom.interactor;

import android.os.Bundle;

import com.m800.uikit.interactor.MessageTaskInteractor;
import com.m800.uikit.model.chatmessage.ChatMessage;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.ChatMessageComparator;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UpdateMessageInteractor extends MessageTaskInteractor<Void, UpdateMessageInteractor.Param, Void, UpdateMessageInteractor.MessageUpdateResult> {

    private ChatMessageComparator chatMessageComparator;

    public UpdateMessageInteractor(ModuleManager moduleManager) {
        super(moduleManager);
        chatMessageComparator = moduleManager.getChatModule().getChatMessageComparator();
    }

    @Override
    protected MessageUpdateResult onExecute(Param param) throws Exception {
        ChatMessage chatMessage = param.message;
        Bundle params = param.bundle;
        List<ChatMessage<?>> messages = param.messageList;

        if (chatMessage != null) {
            Date oldTime = chatMessage.getDate();
            // Read before the update and any sort, so it is the row the view still shows; -1 if
            // the message is not in the list.
            int originalPosition = messages.indexOf(chatMessage);
            int newPosition = -1;
            chatMessage.update(params);
            Date newTime = chatMessage.getDate();

            // Sorting only on a date change keeps other kinds of update from reordering the list.
            if (!oldTime.equals(newTime)) {
                Collections.sort(messages, chatMessageComparator);
                newPosition = messages.indexOf(chatMessage);
            }
            return new MessageUpdateResult(newPosition, originalPosition);
        }
        // A null message yields -1 for both positions, the same as "not found, not moved".
        return new MessageUpdateResult(-1, -1);
    }

    public static class Param {

        private ChatMessage message;
        private List messageList;
        private Bundle bundle;

        public Param(ChatMessage<?> message, List<ChatMessage<?>> messageList, Bundle bundle) {
            this.message = message;
            this.messageList = messageList;
            this.bundle = bundle;
        }
    }

    public static class MessageUpdateResult {

        private int changedPosition;
        private int newPosition;

        /**
         * The new position comes first and the original second: a message at index 3 that sorts to
         * index 7 gives getMessageChangedPosition 3 and getMessageNewPosition 7.
         */
        public MessageUpdateResult(int newPosition, int changedPosition) {
            this.newPosition = newPosition;
            this.changedPosition = changedPosition;
        }

        public int getMessageChangedPosition() {
            return changedPosition;
        }

        public int getMessageNewPosition() {
            return newPosition;
        }
    }
}
