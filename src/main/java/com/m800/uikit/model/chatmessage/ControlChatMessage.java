/*
 * Models a control or call event message whose display text is built on demand by ChatRoomUtils
 * from the SDK message, a user profile manager and a list of JIDs, given an Android context.
 */
package com.m800.uikit.model.chatmessage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.IM800CallMessage;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.ChatRoomUtils;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.ArrayList;
import java.util.List;

public class ControlChatMessage extends ChatMessage<IM800ChatMessage> {
    private M800UserProfileManager userProfileManager;
    private List<String> jidList;

    public ControlChatMessage(IM800ChatMessage message, ModuleManager moduleManager) {
        super(MESSAGE_TYPE_CONTROL_MESSAGE, message, moduleManager);
        userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        jidList = new ArrayList<>();
    }

    /**
     * The list is kept by reference, not copied; the other constructor uses a new empty list
     * instead.
     */
    public ControlChatMessage(IM800ChatMessage message, @NonNull List<String> jidList, ModuleManager moduleManager) {
        super(MESSAGE_TYPE_CONTROL_MESSAGE, message, moduleManager);
        userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        this.jidList = jidList;
    }

    @Override
    protected String getBodyFromMessage(IM800ChatMessage message) {
        // Text messages yield their text; any other message is cast to a call message and its call
        // result becomes the string, so only those two kinds are expected here.
        return message instanceof IM800TextChatMessage ?
            ((IM800TextChatMessage) message).getText() :
            String.valueOf(((IM800CallMessage) message).getCallResult());
    }

    public String getControlMessage(Context context) {
        return ChatRoomUtils.getControlMessage(context, mMessageData, userProfileManager, jidList);
    }

    public List<String> getJidList() {
        return jidList;
    }
}
