/*
 * Base for interactors that turn a room id into a ChatRoomInfo; each subclass supplies onExecute
 * for one room kind.
 */
package com.m800.uikit.chatroom.interactor;

import com.m800.uikit.chatroom.presentation.ChatRoomInfo;
import com.m800.uikit.interactor.M800UIKitInteractor;
import com.m800.uikit.module.ModuleManager;

import java.util.concurrent.Executor;

public abstract class ChatRoomInfoInteractor extends M800UIKitInteractor<Void, ChatRoomInfoInteractor.Param,  Void, ChatRoomInfo> {

    /**
     * The wrapped room id may be null or empty; SucRoomInfoInteractor treats an empty one as a
     * request to create a room.
     */
    public static class Param {

        private String roomId;

        public Param(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }
    }


    public ChatRoomInfoInteractor(ModuleManager moduleManager) {
        super(moduleManager);
    }

    /**
     * Lets a subclass choose where the work runs, as the blocking single-user lookup does.
     */
    public ChatRoomInfoInteractor(ModuleManager moduleManager, Executor executor) {
        super(moduleManager, executor);
    }

}
