/*
 * Removes a set of chat messages by id and reports which of them are actually gone afterwards,
 * judged by re-reading each id from the message manager.
 */
package com.m800.uikit.chatroom.interactor;

import androidx.collection.ArraySet;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.uikit.interactor.MessageTaskInteractor;
import com.m800.uikit.module.ModuleManager;

import java.util.Collections;
import java.util.Set;

public class DeleteMessagesInteractor extends MessageTaskInteractor<Void, Set<String>, Void, Set<String>> {

    private IM800ChatMessageManager chatMessageManager;

    public DeleteMessagesInteractor(ModuleManager moduleManager) {
        super(moduleManager);
        chatMessageManager = getM800SdkModule().getChatMessageManager();
    }

    @Override
    protected Set<String> onExecute(Set<String> param) throws Exception {
        // Empty input returns at once without calling the manager.
        if (param.isEmpty()) {
            return Collections.emptySet();
        }

        chatMessageManager.removeMessages(param.toArray(new String[0]));

        // An id counts as deleted only if it can no longer be read back; for input {a, b} where b
        // survives removal the result is {a}, and an id that never existed also counts as deleted.
        Set<String> successIds = new ArraySet<>();
        IM800ChatMessage chatMessage;
        for (String messageId : param) {
            chatMessage = chatMessageManager.getChatMessage(messageId);
            if (chatMessage == null) {
                // message has been removed
                successIds.add(messageId);
            }
        }

        return successIds;
    }
}
