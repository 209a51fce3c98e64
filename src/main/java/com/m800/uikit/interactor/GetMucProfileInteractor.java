/*
 * Gathers what a group-chat profile shows for one room id: icon paths, room name, participant
 * limit, formatted creation time, creator name, the current user's creator, active and admin
 * flags, and the sorted member list. buildGroupUsers resolves each participant against the user
 * profile manager and orders the members with groupUserComparator. The current user's jid is
 * captured once at construction and used for the participant lookups.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.DateUtils;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetMucProfileInteractor extends M800UIKitInteractor<Void, String, Void, M800MucProfile> {

    private M800UserProfileManager userProfileManager;
    private IM800MultiUserChatRoomManager multiUserChatRoomManager;
    private String currentJid;
    private DateUtils dateUtils;

    /**
     * Same access level: if both or neither name starts with "+", names compare case-insensitively.
     * Otherwise a "+" name on the left sorts after and a "+" only on the right sorts before.
     * Different levels: if only b is Admin, a sorts after; in every other case a sorts first.
     */
    private Comparator groupUserComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareGroupUsers((M800MucProfile.M800GroupUser) o1, (M800MucProfile.M800GroupUser) o2);
        }

        public int compareGroupUsers(M800MucProfile.M800GroupUser a, M800MucProfile.M800GroupUser b) {
            // Access levels are Role names set by buildGroupUsers. For example, two members at the
            // same level named "alice" and "Bob" compare case-insensitively, so "alice" comes
            // first; "alice" against a name starting with "+" returns -1, so the "+" name goes
            // last.
            if (a.getAccessLevel().equals(b.getAccessLevel())) {
                // A member without a profile compares as an empty name, so at the same level it
                // sorts before every named member whose name does not start with "+".
                String aUserName = a.getUserProfile() == null ? "" : a.getUserProfile().getName();
                String bUserName = b.getUserProfile() == null ? "" : b.getUserProfile().getName();

                // sort by name
                boolean isAUserNameContainsCountryCode = aUserName.startsWith("+");
                boolean isBUserNameContainsCountryCode = bUserName.startsWith("+");

                if (isAUserNameContainsCountryCode == isBUserNameContainsCountryCode) {
                    return aUserName.compareToIgnoreCase(bUserName);
                } else if (isAUserNameContainsCountryCode) {
                    return 1;
                } else {
                    return -1;
                }


            } else if (!a.getAccessLevel().equals(IM800MultiUserChatRoomParticipant.Role.Admin.name()) &&
                    b.getAccessLevel().equals(IM800MultiUserChatRoomParticipant.Role.Admin.name()))
                // sort by access level
                return 1;
            else {
                return -1;
            }
        }
    };

    public GetMucProfileInteractor(ModuleManager moduleManager) {
        super(moduleManager);

        userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        multiUserChatRoomManager = getM800SdkModule().getMultiUserChatRoomManager();
        userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        currentJid = userProfileManager.getCurrentJid();
        dateUtils = moduleManager.getUtilsModule().getDateUtils();
    }

    /**
     * Returns the group users already sorted; participants are resolved one by one through the
     * profile manager.
     */
    private List buildGroupUsers(List<IM800MultiUserChatRoomParticipant> participants) {
        List<M800MucProfile.M800GroupUser> groupUsers = new ArrayList();
        for (int i = 0; i < participants.size(); i++) {
            IM800MultiUserChatRoomParticipant participant = participants.get(i);
            UserProfile userProfile = userProfileManager.getUserProfile(participant.getJID());
            boolean isCurrentUser = participant.getJID().equals(currentJid);
            // The current-user flag is only set when a profile exists. A participant without one
            // is stored with its own jid, a null profile and isCurrentUser false.
            if (userProfile != null) {
                groupUsers.add(new M800MucProfile.M800GroupUser(
                        userProfile.getJID(),
                        userProfile,
                        participant.getRole().name(),
                        isCurrentUser));
            } else {
                groupUsers.add(new M800MucProfile.M800GroupUser(
                        participant.getJID(),
                        null,
                        participant.getRole().name(),
                        false));
            }
        }
        Collections.sort(groupUsers, groupUserComparator);
        return groupUsers;
    }

    @Override
    protected M800MucProfile onExecute(String param) throws Exception {
        // param is the group room id; it is used for the participant lookup, the room lookup and
        // the participant list.
        IM800MultiUserChatRoomParticipant participantForCurrentUser = multiUserChatRoomManager.findParticipant(currentJid, param);
        IM800MultiUserChatRoom chatRoom = multiUserChatRoomManager.getChatRoomById(param);
        List<IM800MultiUserChatRoomParticipant> participants = multiUserChatRoomManager.getParticipants(param);
        List<M800MucProfile.M800GroupUser> groupUsers = buildGroupUsers(participants);
        // A missing icon file yields an empty path rather than null.
        String chatRoomIconThumbnailPath = chatRoom.getRoomIconThumbnail() == null ? "" : chatRoom.getRoomIconThumbnail().getAbsolutePath();
        String chatRoomIconPath = chatRoom.getRoomIcon() == null ? "" : chatRoom.getRoomIcon().getAbsolutePath();
        String chatRoomName = chatRoom.getRoomName();
        int roomMaxParticipants = multiUserChatRoomManager.getMaxParticipantNum();
        String roomCreatedTime = dateUtils.getRoomCreatedTimeFormattedDate(chatRoom.getCreationDate());
        // A user with no participant record counts as not alive.
        boolean currentUserAlive = participantForCurrentUser != null ? participantForCurrentUser.isActive() : false;

        boolean isCurrentUserAdmin = false;
        // Admin status comes from scanning the participant list for the current jid with the Admin
        // role, and the scan stops at the first match.
        for (IM800MultiUserChatRoomParticipant participant : participants) {
            if (participant.getRole() == IM800MultiUserChatRoomParticipant.Role.Admin && participant.getJID().equals(currentJid)) {
                isCurrentUserAdmin = true;
                break;
            }
        }

        // chatRoomCreator stays null when the current user is the owner; otherwise it holds the
        // owner's profile name.
        String chatRoomCreator = null;
        String creatorJid = chatRoom.getOwnerJID();
        boolean isCreator = false;

        // This reads the current jid fresh from the profile manager rather than using the field
        // captured at construction.
        if (userProfileManager.getCurrentJid().equals(creatorJid)) {
            isCreator = true;
        } else {
            chatRoomCreator = userProfileManager.requestUserProfileImmediate(creatorJid).getName();
        }

        return new M800MucProfile(
                chatRoomIconThumbnailPath,
                chatRoomIconPath,
                chatRoomName,
                roomMaxParticipants,
                roomCreatedTime,
                chatRoomCreator,
                isCreator,
                currentUserAlive,
                isCurrentUserAdmin,
                groupUsers);
    }

    @Override
    protected void onSuccess(Void aVoid, String param, M800MucProfile m800MucProfile) {
        super.onSuccess(aVoid, param, m800MucProfile);
    }

    @Override
    protected void onFailure(Void aVoid, String param, Exception exception) {
        super.onFailure(aVoid, param, exception);
    }
}
