/*
 * Loads one page of a room's messages, either the page around an anchor message or, with no
 * anchor, the newest page together with the id of one extra message fetched separately. SDK
 * messages are mapped to UI models, sorted with the module's comparator, and file messages get
 * their transfer state collected into a map keyed by message id. Opening a room without an anchor
 * also marks all of its messages as read.
 */
package com.m800.uikit.chatroom.interactor;

import androidx.collection.ArrayMap;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.interactor.MessageTaskInteractor;
import com.m800.uikit.model.chatmessage.ChatMessage;
import com.m800.uikit.model.chatmessage.FileChatMessage;
import com.m800.uikit.model.chatmessage.FileTransferState;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.ChatMessageComparator;
import com.m800.uikit.util.core.ChatMessageMapper;
import com.elvavo.filetransfer.M800MessageFileManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LoadMessageInteractor extends MessageTaskInteractor<Void, LoadMessageInteractor.Param, Void, LoadMessageInteractor.Result> {

    public static class Result {

        /**
         * Set only for loads without an anchor; null for anchored pages and for an empty room.
         */
        private String earliestMessageId;

        private List chatMessages;

        /**
         * Keyed by message id; only file messages have entries, so a missing key means the message
         * carries no file.
         */
        Map fileTransferStateMap;

        public Result(String earliestMessageId, List<ChatMessage<?>> messages, Map<String, FileTransferState> fileTransferStateMap) {
            this.earliestMessageId = earliestMessageId;
            this.chatMessages = messages;
            this.fileTransferStateMap = fileTransferStateMap;
        }

        public List<ChatMessage<?>> getChatMessages() {
            return chatMessages;
        }

        public String getEarliestMessageId() {
            return earliestMessageId;
        }

        public Map<String, FileTransferState> getFileTransferStateMap() {
            return fileTransferStateMap;
        }
    }

    /**
     * A null anchorMessageId selects the first-page load.
     */
    public static class Param {

        private String anchorMessageId;

        private String roomId;

        public Param(String anchorMessageId, String roomId) {
            this.anchorMessageId = anchorMessageId;
            this.roomId = roomId;
        }

        public String getAnchorMessageId() {
            return anchorMessageId;
        }

        public String getRoomId() {
            return roomId;
        }
    }

    private IM800ChatMessageManager chatMessageManager;

    private ChatMessageComparator chatMessageComparator;

    private ChatMessageMapper chatMessageMapper;

    private M800MessageFileManager messageFileManager;

    private M800UIKitConfiguration configuration;

    public LoadMessageInteractor(ModuleManager moduleManager) {
        super(moduleManager);

        chatMessageManager = moduleManager.getM800SdkModule().getChatMessageManager();
        chatMessageComparator = moduleManager.getChatModule().getChatMessageComparator();
        chatMessageMapper = moduleManager.getChatModule().getChatMessageMapper();
        messageFileManager = moduleManager.getM800SdkModule().getMessageFileManager();
        configuration = moduleManager.getUtilsModule().getConfiguration();
    }

    @Override
    protected Result onExecute(Param param) throws Exception {
        List<IM800ChatMessage> chatMessages;
        String roomId = param.getRoomId();
        // Reads the field directly, which gives the same value as getAnchorMessageId().
        String anchorMessageId = param.anchorMessageId;
        String earliestMessageId = null;
        if (anchorMessageId != null) {
            // Page size comes from the configuration; anchored loads leave the read state of
            // messages untouched.
            chatMessages = chatMessageManager.getChatMessages(roomId,
                    configuration.getMessagePageSize(), param.anchorMessageId, true);
        } else {
            // Asks for a single message with the flag set to false, unlike the page queries that
            // pass true; its id becomes earliestMessageId.
            List<IM800ChatMessage> earliestMessage =
                    chatMessageManager.getChatMessages(roomId, 1, false);

            // An empty room returns an empty list, leaving earliestMessageId null.
            if (earliestMessage.size() > 0) {
                earliestMessageId = earliestMessage.get(0).getMessageID();
            }
            chatMessages = chatMessageManager.
                    getChatMessages(roomId, configuration.getMessagePageSize(), true);

            // Only the first-page load marks the room's messages as read.
            chatMessageManager.markAllChatMessagesAsRead(roomId);
        }

        List<ChatMessage<?>> messages = chatMessageMapper.createChatMessageList(chatMessages);

        // Sorting happens after mapping, so the order callers see is the comparator's, not the
        // order the SDK returned.
        Collections.sort(messages, chatMessageComparator);

        ChatMessage message;
        Map<String, FileTransferState> fileTransferStateMap = new ArrayMap<>();
        // The size is cached in j because the list does not change during the loop.
        for (int i = 0, j = messages.size(); i < j; ++i) {
            message = messages.get(i);
            if (message instanceof FileChatMessage) {
                String messageId = message.getMessageId();
                int fileTransferState = ((FileChatMessage) message).getFileTransferState(messageFileManager);
                // Wraps the raw int state in a FileTransferState value object keyed by its message
                // id.
                FileTransferState fileTransferStateVO = new FileTransferState(messageId);
                fileTransferStateVO.setState(fileTransferState);
                fileTransferStateMap.put(messageId, fileTransferStateVO);
            }
        }

        return new Result(earliestMessageId, messages, fileTransferStateMap);
    }
}
