/*
 * For a single-user room id, fetches its participants and maps each participant's JID to the user
 * profile the profile manager returns for it.
 */
package com.m800.uikit.chatroom.interactor;

import androidx.collection.ArrayMap;

import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomParticipant;
import com.m800.uikit.interactor.M800UIKitInteractor;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.List;
import java.util.Map;

public class LoadSingleUserChatRoomProfilesInteractor extends M800UIKitInteractor<Void, String, Void, Map<String, UserProfile>> {


    private M800UserProfileManager userProfileManager;

    private IM800SingleUserChatRoomManager singleUserChatRoomManager;

    public LoadSingleUserChatRoomProfilesInteractor(ModuleManager moduleManager) {
        super(null, moduleManager);
        singleUserChatRoomManager = getM800SdkModule().getSingleUserChatRoomManager();

        userProfileManager = moduleManager.getContactModule().getUserProfileManager();
    }

    @Override
    protected Map<String, UserProfile> onExecute(String roomId) throws Exception {
        // The room id is passed through as given; with no participants the loop is skipped and the
        // map stays empty.
        List<IM800SingleUserChatRoomParticipant> chatRoomParticipants = singleUserChatRoomManager.getParticipants(roomId);

        UserProfile userProfile;
        IM800SingleUserChatRoomParticipant participant;
        // Profiles are stored as returned, including null; a repeated JID keeps only the last
        // profile put for it.
        Map<String, UserProfile> userProfiles = new ArrayMap<>();
        for (int i = 0, j = chatRoomParticipants.size(); i < j; ++i) {
            participant = chatRoomParticipants.get(i);
            userProfile = userProfileManager.getUserProfile(participant.getJID());
            userProfiles.put(participant.getJID(), userProfile);
        }
        return userProfiles;
    }

}
