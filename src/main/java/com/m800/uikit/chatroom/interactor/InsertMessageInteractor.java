/*
 * Turns one SDK message into the UI ChatMessage model and, for file messages, reads its current
 * transfer state. An incoming message that belongs to the room the user currently has open is also
 * marked as read on the way. Both results are returned together in a Result.
 */
package com.m800.uikit.chatroom.interactor;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.uikit.interactor.MessageTaskInteractor;
import com.m800.uikit.model.chatmessage.ChatMessage;
import com.m800.uikit.model.chatmessage.FileChatMessage;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.ChatMessageMapper;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.elvavo.filetransfer.M800MessageFileManager;

public class InsertMessageInteractor extends MessageTaskInteractor<Void, IM800ChatMessage, Void, InsertMessageInteractor.Result> {

    public static class Result {

        /**
         * Holds -1 for messages that are not file messages, otherwise the state read from the file
         * manager.
         */
        private int fileTransferState;

        private ChatMessage chatMessage;

        public Result(int fileTransferState, ChatMessage<?> chatMessage) {
            this.fileTransferState = fileTransferState;
            this.chatMessage = chatMessage;
        }

        public ChatMessage<?> getChatMessage() {
            return chatMessage;
        }

        public int getFileTransferState() {
            return fileTransferState;
        }
    }

    private ChatMessageMapper chatMessageMapper;

    private M800MessageFileManager messageFileManager;

    private IM800ChatMessageManager chatMessageManager;

    private M800ChatRoomManager chatRoomManager;

    public InsertMessageInteractor(ModuleManager moduleManager) {
        super(moduleManager);

        chatMessageMapper = moduleManager.getChatModule().getChatMessageMapper();
        messageFileManager = moduleManager.getM800SdkModule().getMessageFileManager();
        chatMessageManager = moduleManager.getM800SdkModule().getChatMessageManager();
        chatRoomManager = moduleManager.getChatModule().getChatRoomManager();
    }

    @Override
    protected Result onExecute(IM800ChatMessage param) throws Exception {
        ChatMessage chatMessage = chatMessageMapper.createChatMessage(param);

        // -1 stays in place for any message that is not a FileChatMessage.
        int fileTransferState = -1;
        if (chatMessage instanceof FileChatMessage) {
            fileTransferState = ((FileChatMessage) chatMessage).getFileTransferState(messageFileManager);
        }

        // Outgoing messages are never marked read; incoming ones only when their room is the one
        // currently open.
        if (!chatMessage.isOutgoing()) {
            String chatRoomId = param.getRoomID();

            if (chatRoomManager.isInCurrentRoom(chatRoomId)) {
                // Mark incoming message as read if it is received in the current chat room
                chatMessageManager.markChatMessageAsRead(param.getMessageID());
            }
        }

        return new Result(fileTransferState, chatMessage);
    }
}
