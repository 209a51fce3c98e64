/*
 * Resolves the single-user room with a given peer JID, creating it first when no room id is
 * supplied and waiting up to five seconds for the SDK callback. When a room is found, its id is
 * returned with the peer's profile name as title and the flag true; otherwise the original id
 * comes back with an empty title and false.
 */
package com.m800.uikit.chatroom.interactor;

import android.text.TextUtils;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.uikit.chatroom.presentation.ChatRoomInfo;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class SucRoomInfoInteractor extends ChatRoomInfoInteractor {

    private IM800SingleUserChatRoomManager singleUserChatRoomManager;

    private M800UserProfileManager userProfileManager;

    private String userJid;

    public SucRoomInfoInteractor(ModuleManager moduleManager, String userJid) {
        // onExecute may block on the latch below, so the work is sent to the executor meant for
        // time-consuming tasks.
        super(moduleManager, moduleManager.getExecutorModule().getTimeConsumingTaskExecutor());
        singleUserChatRoomManager = moduleManager.getM800SdkModule().getSingleUserChatRoomManager();
        userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        this.userJid = userJid;
    }

    @Override
    protected ChatRoomInfo onExecute(Param param) throws Exception {
        String orgRoomId = param.getRoomId();
        IM800ChatRoom chatRoom = null;
        // The callback writes the new id into this holder, which is visible to this thread after
        // the latch releases.
        final AtomicReference<String> roomId = new AtomicReference<>();
        roomId.set(orgRoomId);

        // Both null and empty ids trigger room creation.
        if (TextUtils.isEmpty(orgRoomId)) {
            final CountDownLatch latch = new CountDownLatch(1);

            singleUserChatRoomManager.createChatRoom(userJid, new IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback() {
                @Override
                public void complete(String roomId1, String jid) {
                    roomId.set(roomId1);
                    latch.countDown();
                }

                @Override
                public void error(String roomId, M800ChatRoomError error, String errorMessage) {
                    latch.countDown();
                }
            });

            // Waits at most 5000 ms and ignores whether the wait timed out; on error or timeout
            // roomId stays empty, so no room is looked up and the false result is returned.
            latch.await(5000, TimeUnit.MILLISECONDS);

        }

        if (!TextUtils.isEmpty(roomId.get())) {
            chatRoom = singleUserChatRoomManager.getChatRoomById(roomId.get());
        }

        if (chatRoom != null) {
            // Stays empty when the profile manager has no profile for the peer.
            String title = "";

            String roomIdOfCreatedChatRoom = chatRoom.getRoomID();

            UserProfile userProfile = userProfileManager.getUserProfile(userJid);

            if (userProfile != null) {
                title = userProfile.getName();
            }

            return new ChatRoomInfo(roomIdOfCreatedChatRoom, title, true);
        } else {
            // Returns the original id, possibly empty, with an empty title and false.
            return new ChatRoomInfo(orgRoomId, "", false);
        }
    }
}
