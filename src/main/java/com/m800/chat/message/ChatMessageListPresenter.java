/*
 * Contract between the message list screen and its presenter. The view reports user actions and
 * paging requests, and the presenter answers through View with list changes at explicit positions
 * and with requests to open other screens.
 */
package com.m800.chat.message;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800MessageLocation;
import com.m800.utils.BasePresenter;
import com.m800.utils.BaseView;

import java.util.ArrayList;
import java.util.List;

interface ChatMessageListPresenter extends BasePresenter {

    void loadMoreMessages();
    void onMessageClicked(int position);
    void onMessageLongClicked(int position);
    void deleteMessage(IM800ChatMessage message);
    void forwardMessage(String messageId, String roomId, IM800ChatRoom.ChatRoomType roomType);
    void resendMessage(IM800ChatMessage message);
    void onMessagesCleared();

    interface View extends BaseView {
        String getRoomID();
        IM800ChatRoom.ChatRoomType getRoomType();

        /**
         * ChatMessageListFragment uses noMoreMessagesOnServer to disable pull-to-refresh, and uses
         * firstPage to replace the whole list rather than insert the page at startPosition.
         */
        void onMessagesLoaded(List<IM800ChatMessage> messages, int startPosition, int messageCount, boolean noMoreMessagesOnServer, boolean firstPage);

        void onNewMessage(IM800ChatMessage message, int position);

        void onMessageContentUpdated(IM800ChatMessage message, int oldPosition, int newPosition);

        void onMessageRemoved(int position);

        void onMessageForwarded(String messageId, IM800ChatRoom.ChatRoomType roomType);

        /**
         * enabledOptions flags by index whether delete, forward and resend are allowed for this
         * message.
         */
        void showMessageOptions(IM800ChatMessage message, boolean[] enabledOptions);

        void launchEphemeralViewer(String messageId, long initialTTL);

        void launchImageGallery(ArrayList<String> imageUrls, int initialPosition);

        void launchMap(M800MessageLocation location);

        void gotoConferenceCallPage(String roomID);
    }
}
