/*
 * Presents a one-to-one chat room with a single peer, whose JID is read from the constructor's
 * Bundle. Audio and video calls go to that peer through the call helper, and endCall hangs up the
 * current session only while the helper reports a call with the peer. Profile and presence
 * callbacks act only when they concern the peer: they update the title or the last-seen status in
 * both the model and the view. retrieveChatRoomInfo shows cached status and name first, then asks
 * for a fresh profile and loads the room info.
 */
package com.m800.uikit.chatroom.presentation;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.uikit.chatroom.interactor.ChatRoomInfoInteractor;
import com.m800.uikit.chatroom.interactor.LoadSingleUserChatRoomProfilesInteractor;
import com.m800.uikit.chatroom.interactor.SucRoomInfoInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.Map;

public class M800SucRoomPresenter extends M800ChatRoomPresenter {

    private M800CallSessionManager callSessionManager;
    /**
     * Read once from the arguments; every later peer check compares against this value.
     */
    private String userJid;
    private LoadSingleUserChatRoomProfilesInteractor loadProfilesInteractor;
    private SucRoomInfoInteractor roomInfoInteractor;

    public M800SucRoomPresenter(ModuleManager moduleManager,
                                Bundle args,
                                ChatRoomPresentationModel presentationModel) {

        super(moduleManager, presentationModel);
        userJid = args.getString("EXTRA_CHAT_ROOM_USER_JID");
        loadProfilesInteractor = new LoadSingleUserChatRoomProfilesInteractor(moduleManager);
        // The room-info interactor is given the peer JID at construction, in addition to the room
        // id it receives on each execute.
        roomInfoInteractor = new SucRoomInfoInteractor(moduleManager, userJid);
        callSessionManager = moduleManager.getM800SdkModule().getCallSessionManager();
    }

    @Override
    public void endCall(M800CallHelper callHelper) {
        // The session is fetched before the check, but hangup runs only when the helper reports a
        // call with this peer. A call with someone else is left running.
        IM800CallSession callSession = callSessionManager.getCurrentCallSession();
        if (callHelper.getCallSessionUtils().isInCall(userJid)) {
            callSession.hangup();
        }
    }

    @Override
    public void loadParticipantsProfiles(@NonNull String roomId, M800UIKitInteractorCallback<?, String, Void, Map<String, UserProfile>> interactorCallback) {
        loadProfilesInteractor.execute(roomId, interactorCallback);
    }

    @Override
    protected void onRoomCreated(String roomId) {
        super.onRoomCreated(roomId);
        // The flag is set before the sync so that synchronizeInRoomStatusToView pushes the new
        // in-room state to the view.
        mChatRoomPresentationModel.setInRoom(true);
        synchronizeInRoomStatusToView();
    }

    @Override
    protected void onUserProfile(UserProfile userProfile, int changes) {
        super.onUserProfile(userProfile, changes);
        // Only the peer's profile changes the title, and only when changes is CHANGE_ALL. Any other
        // value leaves the title unchanged.
        if (userJid.equals(userProfile.getJID()) && changes == M800UserProfileManager.CHANGE_ALL) {
            getView().updateTitle(userProfile.getName());
        }
    }

    @Override
    protected void onUserStatusUpdate(String jid, int status, long timestamp) {
        if(userJid.equals(jid)){
            // The status and timestamp arguments are not read. The shown text is the profile
            // manager's last-seen string for the peer, stored in the model first and then sent to
            // the view.
            String lastSeenStatus = mM800UserProfileManager.getLastSeenStatus(userJid);
            mChatRoomPresentationModel.setRoomStatus(lastSeenStatus);
            getView().updateChatRoomStatus(lastSeenStatus);
        }
    }

    @Override
    public void retrieveChatRoomInfo(M800UIKitInteractorCallback<?, ChatRoomInfoInteractor.Param, Void, ChatRoomInfo> interactorCallback) {
        // Records the peer JID in the model's requested-profile list before the request on the
        // following steps is made.
        mChatRoomPresentationModel.addRequestUserProfileJid(userJid);
        UserProfile profile =  mM800UserProfileManager.getUserProfile(userJid);
        String status = mM800UserProfileManager.getLastSeenStatus(userJid);
        // A null status leaves the model and the view unchanged; a null cached profile likewise
        // leaves the title unchanged.
        if (status != null) {
            mChatRoomPresentationModel.setRoomStatus(status);
            getView().updateChatRoomStatus(status);
        }
        if (profile != null) {
            getView().updateTitle(profile.getName());
        }
        // Called after the cached values are shown, so the screen shows any cached name and status
        // before a new profile request goes out.
        mM800UserProfileManager.requestUserProfile(userJid);
        roomInfoInteractor.execute(new ChatRoomInfoInteractor.Param(mChatRoomPresentationModel.getRoomId()), interactorCallback);
    }

    @Override
    public void startAudioCall(M800CallHelper callHelper) {
        callHelper.startAudioCall(userJid);
    }

    @Override
    public void startVideoCall(M800CallHelper callHelper) {
        callHelper.startVideoCall(userJid);
    }
}
