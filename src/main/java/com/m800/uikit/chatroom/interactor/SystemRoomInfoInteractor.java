/*
 * Returns ChatRoomInfo for the system room: the SDK's system room id, the team name from
 * configuration, and the flag false.
 */
package com.m800.uikit.chatroom.interactor;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.sc.IM800SystemChatRoomManager;
import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.chatroom.presentation.ChatRoomInfo;
import com.m800.uikit.module.ModuleManager;

public class SystemRoomInfoInteractor extends ChatRoomInfoInteractor {

    private M800UIKitConfiguration configuration;

    private IM800SystemChatRoomManager systemChatRoomManager;

    public SystemRoomInfoInteractor(ModuleManager moduleManager) {
        super(moduleManager);
        systemChatRoomManager = moduleManager.getM800SdkModule().getSystemChatRoomManager();
        configuration = moduleManager.getUtilsModule().getConfiguration();
    }

    @Override
    protected ChatRoomInfo onExecute(Param param) throws Exception {
        // The passed room id is ignored; the system room always comes from the manager.
        IM800ChatRoom chatRoom = systemChatRoomManager.getSystemChatRoom();
        return new ChatRoomInfo(chatRoom.getRoomID(), configuration.getSystemTeamName(), false);
    }
}
