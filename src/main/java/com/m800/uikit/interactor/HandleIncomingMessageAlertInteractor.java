/*
 * Decides whether an incoming message's notification should play a sound. For a group room it asks
 * MuteHelper about the room's notification status; for any other room the sound is on.
 * M800MessageEventHandler runs this interactor and reads the Result in its callback.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.MuteHelper;

public class HandleIncomingMessageAlertInteractor extends M800UIKitInteractor<Void, IM800ChatMessage, Void, HandleIncomingMessageAlertInteractor.Result> {

    private IM800MultiUserChatRoomManager multiUserChatRoomManager;

    public static class Result {
        boolean notificationSoundEnabled;

        public Result(boolean notificationSoundEnabled) {
            this.notificationSoundEnabled = notificationSoundEnabled;
        }

        public boolean isNotificationSoundEnabled() {
            return notificationSoundEnabled;
        }
    }

    public HandleIncomingMessageAlertInteractor(ModuleManager moduleManager) {
        super(moduleManager);
        multiUserChatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
    }

    @Override
    protected Result onExecute(IM800ChatMessage incomingMessage) throws Exception {
        String chatRoomID = incomingMessage.getRoomID();
        // A non-null result means the message belongs to a group room; single-user and other rooms
        // return null here.
        IM800MultiUserChatRoom groupChatRoom = multiUserChatRoomManager.getChatRoomById(chatRoomID);

        if (groupChatRoom != null) {
            // MuteHelper maps the room's notification status to true when alert sounds are
            // allowed.
            boolean isRoomNotMuted = MuteHelper.getAlertSoundStatus(groupChatRoom.getRoomNotificationStatus());
            return new Result(isRoomNotMuted);
        } else {
            // Any room not found as a group room always gets sound enabled.
            return new Result(true);
        }
    }
}
