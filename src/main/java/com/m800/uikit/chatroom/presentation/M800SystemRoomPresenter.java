/*
 * Presents a system room, which has no participants and no calls. Participant loading reports
 * success at once with no profile map, room info comes from a system-room interactor keyed by the
 * model's room id, and every call-starting method throws UnsupportedOperationException.
 */
package com.m800.uikit.chatroom.presentation;

import androidx.annotation.NonNull;

import com.m800.uikit.chatroom.interactor.ChatRoomInfoInteractor;
import com.m800.uikit.chatroom.interactor.SystemRoomInfoInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800CallHelper;

import java.util.Map;

public class M800SystemRoomPresenter extends M800ChatRoomPresenter {

    private SystemRoomInfoInteractor roomInfoInteractor;

    public M800SystemRoomPresenter(ModuleManager moduleManager,
                                ChatRoomPresentationModel presentationModel) {
        super(moduleManager, presentationModel);
        roomInfoInteractor = new SystemRoomInfoInteractor(moduleManager);
    }

    @Override
    protected void loadParticipantsProfiles(@NonNull String roomId, M800UIKitInteractorCallback<?, String, Void, Map<String, UserProfile>> interactorCallback) {
        // No interactor runs: the callback gets success at once with the room id and a null
        // profile map, so the callback must accept null.
        interactorCallback.onSuccess(roomId, null);
    }

    @Override
    protected void retrieveChatRoomInfo(M800UIKitInteractorCallback<?, ChatRoomInfoInteractor.Param, Void, ChatRoomInfo> interactorCallback) {
        // Read from the model on each call, so a room id changed in the model is picked up by the
        // next request.
        String roomId = mChatRoomPresentationModel.getRoomId();
        roomInfoInteractor.execute(new ChatRoomInfoInteractor.Param(roomId), interactorCallback);
    }

    @Override
    public void startAudioCall(M800CallHelper callHelper) {
        throw new UnsupportedOperationException("no audio call for system!");
    }

    /**
     * Throws for any JID, including a one-to-one call started from this room.
     */
    @Override
    public void startOneToOneOnnetCall(String jid, M800CallHelper callHelper) {
        throw new UnsupportedOperationException("no audio call for system!");

    }

    @Override
    public void startVideoCall(M800CallHelper callHelper) {
        throw new UnsupportedOperationException("no video call for system!");
    }
}
