/*
 * Builds the recent-chats list for M800RecentPresenter. It makes one item per single-user room and
 * one item per group room, and each group item is flagged with whether the current user is an
 * active participant. The system room item is added when ChatRoomUtils produces one. The merged
 * list is then sorted with the shared chat room comparator.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.chat.sc.IM800SystemChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoom;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.uikit.model.ChatRoomListItem;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.recent.M800RecentPresenter;
import com.m800.uikit.util.core.ChatRoomUtils;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetChatRoomsInteractor extends M800UIKitInteractor<M800RecentPresenter, Integer, Void, List<ChatRoomListItem>> {

    private IM800SingleUserChatRoomManager singleUserChatRoomManager;
    private IM800MultiUserChatRoomManager multiUserChatRoomManager;
    private IM800SystemChatRoomManager systemChatRoomManager;
    private M800UserProfileManager userProfileManager;
    private M800ChatRoomManager chatRoomManager;
    private IM800ChatMessageManager chatMessageManager;

    public GetChatRoomsInteractor(M800RecentPresenter presenter, ModuleManager moduleManager) {
        super(presenter, moduleManager);

        singleUserChatRoomManager = moduleManager.getM800SdkModule().getSingleUserChatRoomManager();
        multiUserChatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        systemChatRoomManager = moduleManager.getM800SdkModule().getSystemChatRoomManager();
        userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        chatRoomManager = moduleManager.getChatModule().getChatRoomManager();
        chatMessageManager = moduleManager.getM800SdkModule().getChatMessageManager();
    }

    @Override
    protected List<ChatRoomListItem> onExecute(Integer arg) throws Exception {
        // One variable is reused across all three sources of items.
        ChatRoomListItem chatRoomListItem;
        List<ChatRoomListItem> chatRooms = new ArrayList();
        for (IM800SingleUserChatRoom chatRoom: singleUserChatRoomManager.getChatRooms()) {
            chatRoomListItem = ChatRoomUtils.createSingleChatItem(chatRoom, chatMessageManager, userProfileManager, chatRoomManager);
            chatRooms.add(chatRoomListItem);
        }
        for (IM800MultiUserChatRoom chatRoom: multiUserChatRoomManager.getChatRooms()) {
            chatRoomListItem = ChatRoomUtils.createGroupChatItem(chatRoom, chatMessageManager, userProfileManager, chatRoomManager);
            // Looks up the current user's participant record in this group; the result is null
            // when no record exists.
            IM800MultiUserChatRoomParticipant participant = multiUserChatRoomManager.findParticipant(userProfileManager.getCurrentJid(), chatRoomListItem.getChatRoomID());
            // A missing record or an inactive one marks the item as not in the room.
            chatRoomListItem.setInChatRoom(participant != null && participant.isActive());
            chatRooms.add(chatRoomListItem);
        }
        // The system item also takes the UI configuration and may come back null, so it is added
        // only when present.
        chatRoomListItem = ChatRoomUtils.createSystemChatItem(systemChatRoomManager.getSystemChatRoom(), chatMessageManager, mModuleManager.getUtilsModule().getConfiguration(), userProfileManager, chatRoomManager);
        if (chatRoomListItem != null) {
            chatRooms.add(chatRoomListItem);
        }

        // Sorting runs after all sources are merged, so the final order comes from the comparator
        // and not from the order in which rooms were added.
        Collections.sort(chatRooms, ChatRoomUtils.mChatRoomComparator);

        return chatRooms;
    }
}
