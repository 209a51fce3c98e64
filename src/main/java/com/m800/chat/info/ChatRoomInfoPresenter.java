/*
 * Base presenter for the room-info screen, whose action hooks all do nothing. The fragment calls
 * these hooks without checking the room type, from clicks, dialogs and activity results. A
 * subclass overrides only the actions its room type supports, and any hook it does not override
 * silently does nothing.
 */
package com.m800.chat.info;

import android.content.Context;
import android.net.Uri;

import com.m800.utils.BasePresenterImpl;

abstract class ChatRoomInfoPresenter extends BasePresenterImpl<ChatRoomInfoView> {
    ChatRoomInfoPresenter(ChatRoomInfoView view) {
        super(view);
    }

    void updateRoomName(String roomName) {

    }

    void updateTheme(String roomTheme) {

    }

    void addSelectedMembers(String[] userIds) {

    }


    void kickParticipant(MucParticipant participant) {

    }

    void leaveRoom() {

    }

    void muteParticipant(MucParticipant participant) {

    }

    void onParticipantClicked(MucParticipant participant) {

    }

    void startMemberSelection() {

    }

    void setMuteNotification(boolean mute) {

    }

    void changeRoomIcon() {

    }

    /**
     * Receives the picked image URI together with a context that can be used to read it.
     */
    void onRoomIconPicked(Context context, Uri data) {

    }

    void onRoomNameClicked() {

    }

    void setSmartNotification(boolean enable) {

    }

    void switchToConference() {

    }

    void onThemeClicked() {

    }

    void togglePromotion(MucParticipant participant) {

    }

    void clearAllMessages(Context context) {

    }

    void clearNonSystemMessages(Context context) {

    }
}
