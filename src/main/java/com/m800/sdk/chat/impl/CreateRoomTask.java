/*
 * Runs on a background executor to obtain a one-to-one NATIVE room controller for the requested id
 * and save the new context. It then reports the resulting room name back on the main thread.
 * SingleUserChatRoomManagerImpl.createChatRoom submits it only after rejecting empty ids.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.utils.ElvavoServiceExecutor;

class CreateRoomTask implements Runnable {

    final String roomId;
    final IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback callback;
    final SingleUserChatRoomManagerImpl manager;

    CreateRoomTask(SingleUserChatRoomManagerImpl manager, String roomId, IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback callback) {
        this.manager = manager;
        this.roomId = roomId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ManagedObjectContext moc = new ManagedObjectContext();
        ChatRoomController roomController = ChatRoomFactory.getOneToOneRoom(roomId, ElvavoChatType.NATIVE, moc, null);
        // Saved before the room name is read and the callback is posted, so the save has been
        // issued by the time complete runs.
        moc.saveContext();
        final String newRoomId = roomController.getRoomName();

        if (callback != null) {
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    // The first argument is the controller's room name; the second is the id that
                    // was originally requested.
                    callback.complete(newRoomId, roomId);
                }
            });
        }
    }
}
