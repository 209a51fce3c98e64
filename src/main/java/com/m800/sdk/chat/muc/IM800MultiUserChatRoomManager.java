package com.m800.sdk.chat.muc;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.M800ChatRoomError;
import com.elvavo.chat.outgoing.M800Source;

import java.io.File;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IM800MultiUserChatRoomManager {

    /**
     * Reports the outcome of buildChatRoomIconCacheFile, which takes several room ids in one
     * request.
     */
    interface BuildChatRoomIconCacheFileCallback {

        /**
         * Outcomes arrive as two arrays in a single call, split into room ids that succeeded and
         * room ids that failed, rather than one call per room.
         */
        void onResult(String[] successRoomIds, String[] failureRoomIds);

    }

    /**
     * complete carries only the room id and not the icon. The icon file can be read back through
     * getCustomChatRoomIconCacheFile.
     */
    interface ChangeChatRoomIconCallback {
        /**
         * called on success
         * @param roomId The id of the chat room of which the user is changing the icon
         */
        void complete(String roomId);

        /**
         * called on failure
         * @param roomId The id of the chat room of which the user is trying to change its icon
         * @param errorCode the error code of the failure
         * @param errorMessage the error description of the failure
         */
        void error(String roomId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Both outcomes echo the requested name, so the caller need not keep it to match a result to
     * its request.
     */
    interface ChangeChatRoomNameCallback {
        /**
         * called on success
         * @param roomId The id of the chat room of which the user is changing the name
         * @param name The new name of the chat room
         */
        void complete(String roomId, String name);

        /**
         * called on failure
         * @param roomId The id of the chat room of which the user is trying to change its name
         * @param name The new name that the user was trying to set
         * @param errorCode The error code of the failure
         * @param errorMessage The error description of the failure
         */
        void error(String roomId, String name, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Both outcomes echo the requested theme id, in the same way as ChangeChatRoomNameCallback
     * does with the name.
     */
    interface ChangeChatRoomThemeIdCallback {
        /**
         * called on success
         * @param roomId The id of the chat room of which the user is changing the theme id
         * @param themeId The new themeId of the chat room
         */
        void complete(String roomId, String themeId);

        /**
         * called on failure
         * @param roomId The id of the chat room of which the user is trying to change its theme id
         * @param themeId The new theme id that the user was trying to set
         * @param errorCode The error code of the failure
         * @param errorMessage The error description of the failure
         */
        void error(String roomId, String themeId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * error has no room id, because no room exists on failure. The failed request is identified
     * only by the name and member array that were passed in.
     */
    interface CreateMultiUserChatRoomCallback {

        /**
         * called on success
         * @param roomId The id of the chat room that is created
         * @param roomName The name of the chat room that is created
         * @param memberIds The userIds of the members of the chat room that is created
         */
        void complete(String roomId, String roomName, String[] memberIds);

        /**
         *
         * @param roomName The name of the chat room that can be created
         * @param memberIds The userIds of the members of the chat room that can be created
         * @param errorCode The error code for the failure
         * @param errorMessage The error description
         */
        void error(String roomName, String[] memberIds, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Both outcomes report the whole member array as one unit. No outcome is reported per member.
     */
    interface InviteMembersCallback {

        /**
         *
         * @param roomId The id of the chat room which we are trying to invite users to
         * @param memberIds Id's of the members that will be invited
         */
        void complete(String roomId, String[] memberIds);

        /**
         *
         * @param roomId The id of the chat room to which invitations were tried to send
         * @param memberIds ids of the members to be invited
         * @param errorCode The error code of the error
         * @param errorMessage The error description
         */
        void error(String roomId, String[] memberIds, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * A request kicks exactly one member, so each outcome names a single member id.
     */
    interface KickMemberCallback {
        /**
         *
         * @param roomId The id of the chat room from which a user is about to get kicked
         * @param memberId The id of the user to be kicked from the chat room
         */
        void complete(String roomId, String memberId);

        /**
         *
         * @param roomId The id of the chat room from which a user is about to get kicked
         * @param memberId The id of the user to be kicked from the chat room
         * @param errorCode The error code of the error
         * @param errorMessage The error description
         */
        void error(String roomId, String memberId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Both outcomes carry only the room id.
     */
    interface LeaveRoomCallback {
        /**
         *
         * @param roomId The id of the room that the user is leaving
         */
        void complete(String roomId);

        /**
         *
         * @param roomId The id of the room that the user has tried to leave
         * @param errorCode The error code of the failure
         * @param errorMessage The error description
         */
        void error(String roomId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Has the same shape as DemoteAdministratorCallback. The two are separate types, so one object
     * can implement both without ambiguity.
     */
    interface PromoteMemberCallback {
        /**
         *
         * @param roomId The id of the chat room that the user was trying to give administrator status to another user
         * @param memberId The id of the user that was given administrator status
         */
        void complete(String roomId, String memberId);

        /**
         *
         * @param roomId The id of the chat room that the user was trying to give administrator status to another user
         * @param memberId The id of the user that was trying to be given administrator status
         * @param errorCode The error code for the failure
         * @param errorMessage The error failure for the description
         */
        void error(String roomId, String memberId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Each outcome names the single member whose administrator status was the target.
     */
    interface DemoteAdministratorCallback {
        /**
         *
         * @param roomId the id of the chat room that the user demoted another user from administrator status
         * @param memberId The id of the member that administrator status was taken from
         */
        void complete(String roomId, String memberId);

        /**
         *
         * @param roomId the id of the chat room that the user was trying to demote another user from administrator status
         * @param memberId The id of the member that user was trying to remove administrator status
         * @param errorCode the error code of the failure
         * @param errorMessage the error description
         */
        void error(String roomId, String memberId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Result of setSmartNotificationEnabled.
     */
    interface SetSmartNotificationCallback {

        /**
         * Reports the value now in effect.
         */
        void complete(String roomId, boolean enabled);

        /**
         * No enabled flag is passed here, so a caller that needs to know which value failed must
         * keep it itself.
         */
        void error(String roomId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Registered per room through addSmartNotificationStateChangedListener. It can be removed for
     * one room or for every room it was added to.
     */
    interface OnSmartNotificationChangedListener {

        /**
         * Carries the new state only, not the previous one.
         */
        void onSmartNotificationChanged(String roomId, boolean enabled);
    }

    /**
     * Allows applications to listen on chat room's notification status changes.
     */
    interface OnRoomNotificationStatusChangedListener {

        /**
         * status is one of ON, OFF or SILENT.
         */
        void onRoomNotificationStatusChanged(String roomId, M800RoomNotificationStatus status);
    }

    /**
     * Request to change notification status of a chat room
     */
    interface SetRoomNotificationStatusCallback {

        /**
         * Echoes the status that was set.
         */
        void complete(String roomId, M800RoomNotificationStatus status);

        /**
         * The requested status is not echoed on failure.
         */
        void error(String roomId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Creates an MUC with the given name and members.
     * @param roomName The name of the chat room that we will create
     * @param participantIds userIds of the participants of the new chat room
     * @param m800CreateMultiUserChatRoomCallback callback object
     */
    void createChatRoom(@Nonnull String roomName, @Nonnull String[] participantIds, @Nullable CreateMultiUserChatRoomCallback m800CreateMultiUserChatRoomCallback);

    /**
     * Invites the given users to join the specified multi-user chat room.
     * @param roomId The id of the chat room that members will be invited to
     * @param participantIds userIds of the participants of that will be invited
     * @param m800InviteMembersCallback callback object
     */
    void inviteMembers(@Nonnull String roomId, @Nonnull String[] participantIds, @Nullable InviteMembersCallback m800InviteMembersCallback);

    /**
     * Remove the user from the multi-user chat room.
     * @param roomId The id of the chat room that a member will be kicked from
     * @param participantId userId of the participant that will be kicked
     * @param m800KickMemberCallback callback object
     */
    void kickMember(@Nonnull String roomId,@Nonnull String participantId, @Nullable KickMemberCallback m800KickMemberCallback);

    /**
     * Leave the multi-user chat room.
     * @param roomId The id of the chat room that we will leave
     * @param m800LeaveRoomCallback callback object
     */
    void leaveRoom(@Nonnull final String roomId, @Nullable LeaveRoomCallback m800LeaveRoomCallback);

    /**
     * Grants administrator privileges to other user in multi-user chat room.
     * @param roomId The id of the chat room that we want to promote a user to administrator
     * @param participantId userId of the participant that will be promoted to administrator
     * @param m800PromoteMemberCallback callback object
     */
    void promoteMember(@Nonnull String roomId, @Nonnull String participantId, @Nullable PromoteMemberCallback m800PromoteMemberCallback);

    /**
     * Remove the administrator privileges from the other user in multi-user chat room.
     * @param roomId The id of the chat room that we want demote a member from administrator
     * @param participantId userId of the participant whose is trying to be demoted
     * @param m800DemoteAdministratorCallback callback object
     */
    void demoteAdministrator(@Nonnull String roomId, @Nonnull String participantId, @Nullable DemoteAdministratorCallback m800DemoteAdministratorCallback);

    /**
     * Change the name of the chat room.
     * @param roomId The id of the chat room that we want to change its name
     * @param name The new name of the chat room
     * @param m800ChangeChatRoomNameCallback callback object
     */
    void changeChatRoomName(@Nonnull String roomId, @Nonnull String name, @Nullable ChangeChatRoomNameCallback m800ChangeChatRoomNameCallback);

    /**
     * Change the theme id of the chat room.
     * @param roomId The id of the chat room that we want to change its theme id
     * @param themeId The new theme id of the chat room
     * @param m800ChangeChatRoomThemeIdCallback callback object
     */
    void changeChatRoomThemeId(@Nonnull String roomId, @Nonnull String themeId, @Nullable ChangeChatRoomThemeIdCallback m800ChangeChatRoomThemeIdCallback);

    /**
     * Change the icon of the chat room.
     * @param roomId The id of the chat room that we want to change its icon
     * @param newIconSource The new icon of the chat room
     * @param callback callback object
     */
    void changeChatRoomIcon(@Nonnull String roomId, @Nonnull M800Source newIconSource, @Nullable ChangeChatRoomIconCallback callback);

    /**
     * Registers a chat room listener to listen for all multi-user chat rooms.
     * @param chatRoomListener callback listener
     */
    void addChatRoomListener(final IM800MultiUserChatRoomListener chatRoomListener);

    /**
     * Removes a chat room listener to all multi-user chat rooms.
     * @param listener callback listener
     */
    void removeChatRoomListener(final IM800MultiUserChatRoomListener listener);

    /**
     * Registers a chat room listener to the given chat room.
     * @param roomId The id of the chat room that we are registering a listener to
     * @param listener callback listener
     */
    void addChatRoomListener(final String roomId, final IM800MultiUserChatRoomListener listener);

    /**
     * Get all the user managed multi-user chat rooms
     * @return the list of chat rooms
     */
    List<IM800MultiUserChatRoom> getChatRooms();

    /**
     * Get the special object <code>IM800MultiUserChatRoom</code>, which is associated with the room jid.
     * @param roomId The id of the chat room to be returned
     * @return chat room object. null for the invalid roomJId
     */
    IM800MultiUserChatRoom getChatRoomById(@Nonnull final String roomId);

    /**
     * Destroys the conversation with the given chat room.
     * @param roomId The id of the room to be deleted
     * @return true if the room destroyed; false for the not exist room
     */

    @SuppressWarnings("unused")
    boolean deleteRoom(@NonNull final String roomId);

    /**
     * A caller can check participant array lengths against this value before createChatRoom or
     * inviteMembers.
     */
    int getMaxParticipantNum();

    /**
     * Clears all message listeners.
     */
    void clearChatRoomListeners();

    /**
     * Enables smart notification feature of the provided room id.
     *
     * @param roomId the target chat room id.
     * @param enable A boolean value to indicate the intent of enabling or disabling the smart notification.
     * @param callback the callback to handle the setting result.
     */
    void setSmartNotificationEnabled(@Nonnull String roomId, boolean enable, @Nullable SetSmartNotificationCallback callback);

    /**
     * Checks if smart notification is enabled for the provided room
     *
     * @param roomId Id of the room of which the callback is called
     */
    boolean isSmartNotificationEnabled(@Nonnull final String roomId);

    /**
     * Adds smart notification change listener
     *
     * @param roomId Id of the room of which the callback is called
     */
    @SuppressWarnings("unused")
    void addSmartNotificationStateChangedListener(final @NonNull String roomId, final @NonNull OnSmartNotificationChangedListener listener);

    /**
     * Removes smart notification change listener
     *
     */
    @SuppressWarnings("unused")
    void removeSmartNotificationStateChangedListener(final OnSmartNotificationChangedListener listener);

    /**
     * Removes smart notification change listener
     *
     */
    @SuppressWarnings("unused")
    void removeSmartNotificationStateChangedListener(final @NonNull String roomId, final OnSmartNotificationChangedListener listener);

    /**
     * Sets notification status of a specified room
     *
     * @param roomId Id of the room of which the callback is called
     * @param status The new status to be set
     * @param callback An optional parameter to get the result of this operation
     */
    void setRoomNotificationStatus(@Nonnull String roomId, M800RoomNotificationStatus status, SetRoomNotificationStatusCallback callback);

    /**
     * Adds notification status change listener for a particular room
     *
     * @param roomId Id of the room of which the callback is called
     * @param listener listener
     */
    void addOnRoomNotificationStatusChangedListener(final @NonNull String roomId, final @NonNull OnRoomNotificationStatusChangedListener listener);

    /**
     * Removes notification status change listener for all rooms
     *
     * @param listener listener
     */
    void removeRoomNotificationStatusChangedListener(final OnRoomNotificationStatusChangedListener listener);

    /**
     * Removes notification status change listener for a particular room
     *
     * @param roomId Id of the room of which the callback is called
     * @param listener listener
     */
    void removeRoomNotificationStatusChangedListener(final @NonNull String roomId, final OnRoomNotificationStatusChangedListener listener);

    /**
     * Gets if mute mode is enabled for the provided room id
     *
     * @param roomId the target room id.
     * @return true if it is set to mute; false otherwise
     */
    boolean isMuteModeEnabled(@Nonnull String roomId);

    /**
     * Retrieves all participants of the provided room.
     *
     * @param roomId the target room id.
     * @return all participants of the room
     */
    List<IM800MultiUserChatRoomParticipant> getParticipants(String roomId);

    /**
     * Returns the participants object whose id is matching to the given participantId.
     *
     * @param roomId the target room id.
     * @return the participant, or null if it's not found.
     */
    IM800MultiUserChatRoomParticipant findParticipant(@Nonnull String roomId, @Nonnull String participantId);

    /**
     * Returns the creator of the room.
     *
     * @param roomId the target room id.
     * @return the creator of this roomId.
     */
    IM800MultiUserChatRoomParticipant getCreator(String roomId);

    /**
     * Returns file object represents the custom icon of the chat room if it exists. Null if it does not exist.
     *
     * @param roomId The room id
     * @param force When set to false, null will be returned if file does not exist. True to force creation of file.
     */
    File getCustomChatRoomIconCacheFile(@Nonnull String roomId, boolean force);

    /**
     * Returns true if the room has custom icon set
     *
     * @param roomId The room id
     */
    boolean hasCustomChatRoomIcon(@Nonnull String roomId);

    /**
     * Batch form of the icon cache. Unlike getCustomChatRoomIconCacheFile it reports through a
     * callback, and neither parameter carries a nullability annotation.
     */
    void buildChatRoomIconCacheFile(String[] roomIds, BuildChatRoomIconCacheFileCallback listener);
}
