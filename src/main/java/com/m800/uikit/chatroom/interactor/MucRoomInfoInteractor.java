/*
 * Builds ChatRoomInfo for a multi-user room: the id and name come from the room record, and the
 * flag comes from whether the signed-in user's participant entry is active.
 */
package com.m800.uikit.chatroom.interactor;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.chatroom.presentation.ChatRoomInfo;
import com.m800.uikit.module.ModuleManager;

public class MucRoomInfoInteractor extends ChatRoomInfoInteractor {

    private IM800MultiUserChatRoomManager multiUserChatRoomManager;

    public MucRoomInfoInteractor(ModuleManager moduleManager) {
        super(moduleManager);
        multiUserChatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
    }

    @Override
    protected ChatRoomInfo onExecute(Param param) throws Exception {
        // The current user's JID, used to find that user's own participant record in this room.
        String userJid = getM800SDK().getUserJID();
        String roomId = param.getRoomId();
        IM800MultiUserChatRoomParticipant participant =
                multiUserChatRoomManager.findParticipant(userJid, roomId);

        IM800MultiUserChatRoom multiUserChatRoom =
                multiUserChatRoomManager.getChatRoomById(roomId);

        // Both lookups above must succeed, since their results are read here without any check.
        return new ChatRoomInfo(multiUserChatRoom.getRoomID(), multiUserChatRoom.getRoomName(), participant.isActive());
    }
}
