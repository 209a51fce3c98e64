/*
 * Assembles a UserProfile for a jid from three sources: the native contact, the SDK profile, and
 * the id of any single chat room with that user. The two nested interactors run through
 * executeImmediate, so both lookups finish before the profile is built. When the SDK has no
 * profile, the method falls back to the profile manager's temporary or cached profile for that jid
 * and room.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800UserProfileManager;

public class GetUserProfileInteractor extends M800UIKitInteractor<Void, String, Void, UserProfile> {

    private GetNativeContactsInteractor nativeContactsInteractor;
    private QuerySdkUserProfileInteractor sdkUserProfileInteractor;
    private IM800SingleUserChatRoomManager singleUserChatRoomManager;

    public GetUserProfileInteractor(ModuleManager moduleManager) {
        super(moduleManager, moduleManager.getExecutorModule().getTimeConsumingTaskExecutor());

        nativeContactsInteractor = new GetNativeContactsInteractor(moduleManager);
        sdkUserProfileInteractor = new QuerySdkUserProfileInteractor(moduleManager);
        singleUserChatRoomManager = getM800SdkModule().getSingleUserChatRoomManager();
    }

    @Override
    protected UserProfile onExecute(String jid) throws Exception {
        // Both nested lookups run inline on this interactor's thread rather than being queued on
        // their own executors.
        NativeContact nativeContact = nativeContactsInteractor.executeImmediate(jid);
        IM800UserProfile sdkUserProfile = sdkUserProfileInteractor.executeImmediate(jid);
        IM800ChatRoom chatRoom = singleUserChatRoomManager.getChatRoomByJID(jid);
        // roomId stays null when the user has no single chat room.
        String roomId = null;
        if (chatRoom != null) {
            roomId = chatRoom.getRoomID();
        }
        M800UserProfileManager userProfileManager = mModuleManager.getContactModule().getUserProfileManager();

        if (sdkUserProfile != null) {
            UserProfile profile = new UserProfile(
                    userProfileManager,
                    sdkUserProfile,
                    nativeContact,
                    roomId);
            // The block state is the SDK's block list's (UserProfile starts unblocked).
            profile.setBlocked(userProfileManager.isBlocked(jid));
            return profile;
        } else {
            // In this branch the native contact fetched above is not passed on; only the room id
            // and the jid reach the profile manager.
            return userProfileManager.createTempOrGetCachedProfile(roomId, jid);
        }
    }
}
