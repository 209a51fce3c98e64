/*
 * Defines the two sides of the new-chat screen: the view opens one-to-one or group rooms, asks for
 * a group name and shows progress or errors, while the presenter starts creation from chosen JIDs.
 */
package com.m800.uikit.createchatroom;

import androidx.annotation.StringRes;

import com.m800.uikit.UIKitPresenter;

public interface CreateChatRoomContract {
    interface View {
        void gotoSucRoom(String jid, String roomId);

        void gotoMucRoom(String roomId);

        void gotoChatRoomNameInput();

        void setProgressDisplayed(boolean show);

        void showError(String errorMessage);

        void showError(@StringRes int errorMessageResId);
    }

    interface Presenter extends UIKitPresenter<View> {
        void createChatRoom(String jids[], String roomName);

        void createChatRoom(String jids[]);
    }
}
