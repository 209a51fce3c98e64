/*
 * Presents a multi-user chat room. It builds a profile interactor and a room-info interactor from
 * the module manager and takes the SDK's multi-user room manager, which reports room events to the
 * inner listener. The listener is added in attachView and removed in detachView. Each handler that
 * acts first drops events for any other room id, then updates the shared presentation model and
 * the view: it tracks whether the user is in the room, shows or hides the input view, and follows
 * room renames in the title.
 */
package com.m800.uikit.chatroom.presentation;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.chatroom.interactor.ChatRoomInfoInteractor;
import com.m800.uikit.chatroom.interactor.LoadMultiUserChatRoomProfilesInteractor;
import com.m800.uikit.chatroom.interactor.MucRoomInfoInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800CallHelper;

import java.util.Date;
import java.util.Map;

public class M800MucRoomPresenter extends M800ChatRoomPresenter {

    /**
     * Fetched once in the constructor; both attachView and detachView use this same manager.
     */
    private IM800MultiUserChatRoomManager chatRoomManager;
    /**
     * One listener instance is kept so that the object removed in detachView is the one added in
     * attachView; a new instance would not match and could not be removed.
     */
    private MucRoomListener chatRoomListener;
    private LoadMultiUserChatRoomProfilesInteractor loadProfilesInteractor;
    private MucRoomInfoInteractor roomInfoInteractor;

    public M800MucRoomPresenter(ModuleManager moduleManager,
                                ChatRoomPresentationModel presentationModel) {
        super(moduleManager, presentationModel);
        loadProfilesInteractor = new LoadMultiUserChatRoomProfilesInteractor(moduleManager);
        roomInfoInteractor = new MucRoomInfoInteractor(moduleManager);
        chatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        chatRoomListener = new MucRoomListener();
    }

    @Override
    public void startAudioCall(M800CallHelper callHelper) {

    }

    @Override
    public void startVideoCall(M800CallHelper callHelper) {
        throw new UnsupportedOperationException("no video call for muc");
    }

    @Override
    public void attachView(ChatRoomContract.View view) {
        super.attachView(view);
        // The listener is added only after the base class has taken the view, so any getView()
        // call made by the listener runs after super.attachView has completed.
        chatRoomManager.addChatRoomListener(chatRoomListener);
    }

    @Override
    public void detachView() {
        // Removed before the base class releases the view, the reverse of attachView, so no room
        // event reaches the listener once the view is being detached.
        chatRoomManager.removeChatRoomListener(chatRoomListener);
        super.detachView();
    }

    @Override
    public void loadParticipantsProfiles(@NonNull String roomId, M800UIKitInteractorCallback<?, String, Void, Map<String, UserProfile>> interactorCallback) {
        // The room id is passed through unchanged; the interactor's result goes straight to the
        // caller's callback.
        loadProfilesInteractor.execute(roomId, interactorCallback);
    }

    @Override
    public void retrieveChatRoomInfo(M800UIKitInteractorCallback<?, ChatRoomInfoInteractor.Param, Void, ChatRoomInfo> interactorCallback) {
        // Unlike loadParticipantsProfiles, the room id here comes from the presentation model
        // rather than from the caller.
        roomInfoInteractor.execute(new ChatRoomInfoInteractor.Param(mChatRoomPresentationModel.getRoomId()), interactorCallback);
    }

    /**
     * Only join, own-leave and rename events change anything; the other callbacks have empty
     * bodies.
     */
    private class MucRoomListener implements IM800MultiUserChatRoomListener {

        @Override
        public void onChatRoomCreated(String s) {

        }

        @Override
        public void onChatRoomRemoved(String s) {

        }

        @Override
        public void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant participant) {
            // Events for a room other than the one in the presentation model return here, before
            // any change to the model or the view.
            if (!roomId.equals(mChatRoomPresentationModel.getRoomId())) {
                return;
            }
            // Only the current user's own join sets the in-room flag and shows the input view.
            if (participant.getJID().equals(mChatRoomPresentationModel.getUserJid())) {
                mChatRoomPresentationModel.setInRoom(true);
                getView().showInputView();
            }
        }

        @Override
        public void onMemberLeft(String s, IM800MultiUserChatRoomParticipant im800MultiUserChatRoomParticipant) {

        }

        /**
         * Undoes an own join: the in-room flag goes back to false and the input view is hidden.
         * Events for other rooms are ignored.
         */
        @Override
        public void onCurrentUserLeft(String s) {
            if (!s.equals(mChatRoomPresentationModel.getRoomId())) {
                return;
            }
            mChatRoomPresentationModel.setInRoom(false);
            getView().hideInputView();
        }

        @Override
        public void onRoleChanged(String s, IM800MultiUserChatRoomParticipant im800MultiUserChatRoomParticipant) {

        }

        @Override
        public void onGroupNameChanged(String s, String s1) {
            if (!s.equals(mChatRoomPresentationModel.getRoomId())) {
                return;
            }
            // The second argument is the new room name, which becomes the screen title as is.
            getView().updateTitle(s1);
        }

        @Override
        public void onGroupThemeChanged(String s, String s1) {

        }

        @Override
        public void onGroupImageChanged(String s) {

        }

        @Override
        public void onUnreadCountChanged(String s, int i) {

        }

        @Override
        public void onLastUpdateTimeChanged(String s, Date date) {

        }
    }
}
