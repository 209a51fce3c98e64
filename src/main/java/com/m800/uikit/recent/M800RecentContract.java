/*
 * Defines the two sides of the recent-rooms screen. The presenter loads, filters and changes rooms
 * and their messages; the view reacts by refreshing rows and by showing progress or errors. The
 * activity implements View and routes user actions to Presenter calls; the presenter calls View
 * methods when the list it shares with the adapter changes.
 */
package com.m800.uikit.recent;

import android.os.Bundle;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.uikit.UIKitPresenter;
import com.m800.uikit.model.ChatRoomListItem;

public interface M800RecentContract {

    interface Presenter extends UIKitPresenter<M800RecentContract.View> {
        /**
         * M800RecentActivity passes true on a first launch and false when it is recreated with
         * retained state.
         */
        void loadChatRoomItems(boolean useCache);

        void filterContactsList(String query);

        void initSearchListItems();

        void leaveRoom(String roomId);

        void addNewChatRoom(ChatRoomListItem newRoom);

        void changeMuteStatus(String chatRoomId, boolean mute);

        void changeGroupName(String chatRoomId, String newName);

        void changeGroupImage(String chatRoomId, String filePath);

        void changeBlockStatus(String userJid, String chatRoomId, boolean blocked);

        void setUnreadMessagesCount(String chatRoomId, int unreadMsgCount);

        void setLastMessageAndDate(String chatRoomId, IM800ChatMessage message);

        void removeChatRoom(String chatRoomId);

        void changeMessageStatus(String messageId, Bundle data);

        void deleteChatRoom(String chatRoomId);

        void clearMessages(String chatRoomId);

        void clearChatMessages(String chatRoomId);
    }

    /**
     * Position arguments are adapter positions; the activity passes them straight to the adapter's
     * notify calls.
     */
    interface View {
        void addNewChatRoom();

        void refreshContactList();

        void blockChatRoom(int position);

        void updateRoomContent(int position);

        void moveItemUp(int position);

        void removeChatRoom(int position);

        void showLoadChatRoomsProgressBar();

        void hideLoadChatRoomsProgressBar();

        void showRecentRecyclerView();

        void showBlockUnblockError(String error);

        void updateUserBlockStatus(int position);
    }
}
