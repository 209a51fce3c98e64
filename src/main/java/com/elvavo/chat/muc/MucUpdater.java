/*
 * Brings a group chat room and its stored participants up to date from versioned control messages
 * and full group snapshots. applyMessage compares the message version with the room's group
 * version, applies control changes through applyControlMessage and decides whether the room takes
 * the new version. syncGroup pushes a ChatGroup through applyGroupInfo, sets the version and
 * saves. applyMembers and removeMembers skip any listed member whose stored participant version is
 * newer than the incoming one.
 */
package com.elvavo.chat.muc;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.packet.element.ChatGroup;
import com.elvavo.chat.packet.element.ChatMember;
import com.elvavo.chat.packet.element.GroupProperty;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.ElvavoChatRoomProperty;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.UserProfileManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Applies group chat changes (control messages and full group snapshots) to a ElvavoMUC. Version
 * numbers decide what is applied, so older data never overwrites newer data.
 */
class MucUpdater {
    private static final String LOG_TAG = "c";

    /**
     * curGroupVersion receives the message's version from applyMessage and is written as the
     * participant version by member changes. Every handled type except leave clears the read-only
     * flag; for leave, removeMembers sets it. Types not listed change nothing.
     */
    private void applyControlMessage(ElvavoMessage message, long curGroupVersion, ElvavoMUC mucSession) {
        final ManagedObjectContext context = message.getManagedObjectContext();
        final IM800Message.MessageContentType type = message.getContentType();
        Log.d(LOG_TAG, "Apply control message's change to group chat room, message type: " + type);
        switch (type) {
            case groupchat_subject:
                mucSession.setRoomName2(message.getSubject());
                mucSession.setReadOnly2(false);
                break;
            case groupchat_image:
                mucSession.setGroupImage(message.getPropertyValue());
                mucSession.setReadOnly2(false);
                break;
            case groupchat_theme:
                mucSession.setRoomProperty(
                        ElvavoChatRoomProperty.theme.name(),
                        message.getPropertyValue());
                mucSession.setReadOnly2(false);
                break;
            case groupchat_joined:
                // Join refreshes the listed members without deactivating anyone. applyGroupInfo
                // then applies the message's ChatGroup, whose full member list does deactivate
                // absent participants; it returns at once if that group is null or has no id.
                applyMembers(mucSession, message.getChatMembers(), curGroupVersion, false, context);
                String subject = message.getSubject();
                if (subject != null) {
                    Log.d(LOG_TAG, "Set room subject: " + subject);
                    mucSession.setRoomName2(subject);
                }
                applyGroupInfo(message.getChatGroup(), mucSession, curGroupVersion, context);
                mucSession.setReadOnly2(false);
                break;
            case groupchat_left:
                removeMembers(mucSession, message.getChatMembers(), curGroupVersion, context);
                break;
            case groupchat_roles_admin:
            case groupchat_roles_member:
                applyMembers(mucSession, message.getChatMembers(), curGroupVersion, false, context);
                mucSession.setReadOnly2(false);
                break;
        }
    }

    /**
     * Null is a no-op. Names unknown to ElvavoChatRoomProperty are stored verbatim. The image uses
     * the property's body, not its value. Notification, smartNotification and theme are stored
     * under the enum name, and other known names are ignored.
     */
    private void applyProperties(Collection<GroupProperty> properties, ElvavoMUC mucSession) {
        if (properties == null) {
            return;
        }

        for (GroupProperty property : properties) {
            ElvavoChatRoomProperty roomProperty = ElvavoChatRoomProperty.fromPropertyName(property
                    .getName());
            if (roomProperty == null) {
                mucSession.setRoomProperty(property.getName(), property.getValue());
            } else {
                switch (roomProperty) {
                    case groupImage:
                        mucSession.setGroupImage(property.getBody());
                        break;
                    case notification:
                    case smartNotification:
                    case theme:
                        mucSession.setRoomProperty(roomProperty.name(), property.getValue());
                        break;
                }
            }
        }
    }

    /**
     * Returns null and changes nothing for a null group or an empty id. Without a session, a GROUP
     * room is obtained from ChatRoomFactory using the group id and creation date. Subject and
     * owner are overwritten only when present, and members are applied with remove set.
     */
    private ElvavoMUC applyGroupInfo(ChatGroup group, ElvavoMUC mucSession, long msgVersion, ManagedObjectContext context) {
        if (group == null) {
            return null;
        }

        final String groupId = group.getGroupId();

        // Skip a group without an id
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        if (mucSession == null) {
            mucSession = (ElvavoMUC) ChatRoomFactory.createRoom(groupId, ElvavoChatType.GROUP, context, null, group.getCreatedDate());
        }

        Log.d(LOG_TAG, "Process group info for room " + groupId);

        final String subject = group.getSubject();
        if (subject != null) {
            Log.d(LOG_TAG, "Set room subject: " + subject);
            mucSession.setRoomName2(subject);
        }

        final ChatMember owner = group.getOwner();
        if (owner != null) {
            Log.d(LOG_TAG, "Set room owner: " + owner.getJid());
            mucSession.setOwnerId(owner.getJid());
        }

        applyProperties(group.getProperties(), mucSession);
        applyMembers(mucSession, group.getMembers(), msgVersion, true, context);
        return mucSession;
    }

    /**
     * Each jid is added to toDisableParticipants before the version check, so the list holds every
     * incoming member and a member skipped as older is still spared from deactivation. Example:
     * members a and b at version 7, with stored a at 9, b at 3 and c at 5. Then a is untouched, b
     * becomes active at 7, and with remove set c becomes inactive at 7. A null set does nothing.
     */
    private void applyMembers(ElvavoMUC mucSession, Set<ChatMember> members,
                              long version, boolean remove, ManagedObjectContext context) {
        if (members == null) {
            return;
        }

        final List<String> toDisableParticipants = new ArrayList<>();
        final String roomId = mucSession.getRoomName();
        for (ChatMember member : members) {
            final String participantId = member.getJid();
            toDisableParticipants.add(participantId);

            // The lookup uses a throwaway context and detaches the participant at once, so only
            // participants that pass the version check get staged in the caller's context.
            final ManagedObjectContext moc = new ManagedObjectContext();
            final DBChatParticipant participant = mucSession.getDbOperations().findOrCreateParticipant(
                    member.getJid(),
                    roomId,
                    true,
                    moc
            );
            moc.removeManagedObject(participant);
            if (participant.getVersion() > version) {
                // Skip the updates if the stored version is greater than the incoming version
                continue;
            }

            context.addManagedObject(0, participant);

            participant.setType(ElvavoChatType.GROUP);

            // Update DBChatParticipant using payload version
            participant.setVersion(version);
            participant.setRole(member.getRole());
            participant.setJoinedOn(member.getJoinedOn());
            participant.setActive(true);
            final UserProfile profile = member.getUserProfile();
            // Without an embedded profile, a fetch is queued at normal priority, but only if the
            // room has a connection.
            if (profile == null) {
                ElvavoConnection connection = mucSession.getConnection();
                if (connection != null) {
                    connection.getUserProfileManager().enqueue(participantId, UserProfileManager.Priority.NORMAL);
                }
            } else {
                ManagedObjectFactory.UserProfileQuery.saveUserProfileInContext(participantId, profile, context);
            }
        }
        if (remove && toDisableParticipants.size() > 0) {
            // Deactivation needs remove set and a non-empty member list. The save writes the
            // staged participants and profiles before listParticipantsExcept runs in the same
            // context.
            context.saveContext();
            for (DBChatParticipant participant : mucSession.getDbOperations()
                    .listParticipantsExcept(roomId, toDisableParticipants, context)) {
                // Update DBChatParticipant that is not in the members list.
                // Set active to false since it is probably being deleted / unsubscribed from group chat room.
                // Update DBChatParticipant using payload version
                participant.setVersion(version);
                // These writes skip the version check and stay unsaved until the caller saves the
                // context, as syncGroup does.
                participant.setActive(false);
            }
        }
    }

    /**
     * Lookups pass create as false, so members with no stored participant are skipped, as are
     * those with a newer stored version. The read-only flag becomes whether the current user was
     * among the accepted removals, so removing only others clears it. Example: the current user is
     * stored at version 4 and a leave arrives at 6. The user goes inactive, the room turns
     * read-only and all its participants go inactive.
     */
    private void removeMembers(ElvavoMUC mucSession, Set<ChatMember> members,
                               long version, ManagedObjectContext context) {
        boolean selfRemoved = false;
        final ChatRoomController.RoomDbOperations roomDbOperations = mucSession.getDbOperations();
        final String currentJid = roomDbOperations.getCurrentUser();
        for (ChatMember member : members) {
            final String jid = member.getJid();
            final DBChatParticipant participant =
                    roomDbOperations.findOrCreateParticipant(jid, mucSession.getRoomName(), false, context);
            if (participant != null && participant.getVersion() <= version) {
                participant.setActive(false);
                participant.setVersion(version);
                if (TextUtils.equals(jid, currentJid)) {
                    selfRemoved = true;
                }
            }
        }
        mucSession.setReadOnly2(selfRemoved);

        // If the current user has been removed, mark all participants of the room inactive
        if (selfRemoved) {
            for (DBChatParticipant participant : roomDbOperations.getParticipantsInRoom(mucSession.getRoomName(), context)) {
                participant.setActive(false);
            }
        }
    }

    /**
     * Returns false and changes nothing unless the message version exceeds the room's. A control
     * message is applied and counts as one version step. If the message has a ChatGroup or that
     * step reaches the message version, the room takes the message version and false is returned;
     * true means the room version stayed put. Example: room 5 and control 6 give 6 and false,
     * while room 5 and control 8 without a group apply the change, keep 5 and return true.
     */
    boolean applyMessage(ElvavoMessage message, ElvavoMUC mucSession) {
        long curGroupVersion = mucSession.getGroupVersion();
        long msgVersion = message.getVersion();
        Log.d(LOG_TAG, "curVersion=" + curGroupVersion + " msgVersion=" + msgVersion);
        if (msgVersion <= curGroupVersion) {
            Log.w(LOG_TAG, "Current group version is greater than or equal to message version, no need to apply message content");
            return false;
        }
        if (message.getContentType().isControlMessage()) {
            applyControlMessage(message, msgVersion, mucSession);
            curGroupVersion++;
        }

        if (message.getChatGroup() != null || curGroupVersion >= msgVersion) {
            Log.d(LOG_TAG, "Set group version to " + msgVersion);
            mucSession.setGroupVersion(msgVersion);
            return false;
        }
        return true;
    }

    /**
     * Uses a new context and sets the snapshot's version without comparing it to the room's. A
     * group with no id saves nothing.
     */
    void syncGroup(ChatGroup group) {
        final ManagedObjectContext context = new ManagedObjectContext();
        final long version = group.getVersion();
        final ElvavoMUC mucSession = applyGroupInfo(group, null, version, context);
        if (mucSession != null) {
            mucSession.setGroupVersion(version);
            context.saveContext();
        }
    }
}
