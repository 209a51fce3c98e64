/*
 * Builds the rows and the preview text for the chat room list. Four factory methods copy an SDK
 * room's ID, a type number, last update date, unread count and last message into a
 * ChatRoomListItem, and attach the profile and room managers. The comparator sorts those rows
 * newest first. createPreviewMessage turns a room's last message into a one-line summary:
 * getJidsFromText extracts the affected JIDs, getParticipantNames maps them to display names, and
 * the content type picks a localized string, with getControlMessage handling group events and
 * calls.
 */
package com.m800.uikit.util.core;

import android.content.Context;
import android.text.TextUtils;

import com.m800.sdk.chat.IM800CallMessage;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomParticipant;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoom;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.R;
import com.m800.uikit.model.ChatRoomListItem;
import com.m800.uikit.util.MuteHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatRoomUtils
{
    /**
     * Sorts rows by last update date in descending order, so a room updated today comes before one
     * updated yesterday. Both dates must be non-null, since compareTo is called on them.
     */
    public static Comparator<ChatRoomListItem> mChatRoomComparator = new Comparator<ChatRoomListItem>()
    {
        public int compareLastUpdateDates(ChatRoomListItem object1, ChatRoomListItem object2)
        {
            Date date1 = object1.getRoomLastUpdateDate();
            Date date2 = object2.getRoomLastUpdateDate();
            return date2.compareTo(date1); // In descending order;
        }

        @Override
        public int compare(ChatRoomListItem o1, ChatRoomListItem o2)
        {
            return compareLastUpdateDates(o1, o2);
        }
    };

    /**
     * Returns null for a null room. Otherwise the row takes its display name from the configured
     * system team name rather than from the room, and it is tagged with type 3.
     */
    public static ChatRoomListItem createSystemChatItem(IM800ChatRoom room,
            IM800ChatMessageManager chatMessageManager,
            M800UIKitConfiguration uiKitConfiguration,
            M800UserProfileManager userProfileManager,
            M800ChatRoomManager chatRoomManager)
    {
        ChatRoomListItem systemChatItem = null;
        if (room != null) {
            systemChatItem = new ChatRoomListItem();
            systemChatItem.setChatRoomName(uiKitConfiguration.getSystemTeamName());
            systemChatItem.setChatRoomID(room.getRoomID());
            systemChatItem.setChatRoomType(3);
            systemChatItem.setRoomLastUpdateDate(room.getLastUpdateDate());
            systemChatItem.setUnreadMessageCount(room.getUnreadCount());
            systemChatItem.setLastMessage(chatMessageManager.getLastChatMessage(room.getRoomID()));
            systemChatItem.setManagers(userProfileManager, chatRoomManager);
        }
        return systemChatItem;
    }

    /**
     * Group rows are type 2. They also copy the read-only state, the mute state that MuteHelper
     * derives from the notification status, and the smart notification flag, and they are always
     * marked as having the current user in the room.
     */
    public static ChatRoomListItem createGroupChatItem(IM800MultiUserChatRoom group,
            IM800ChatMessageManager chatMessageManager,
            M800UserProfileManager userProfileManager,
            M800ChatRoomManager chatRoomManager)
    {
        ChatRoomListItem groupItem = new ChatRoomListItem();
        groupItem.setChatRoomID(group.getRoomID());
        groupItem.setChatRoomType(2);
        groupItem.setReadOnly(group.isReadOnly());
        groupItem.setMuted(MuteHelper.getMuteStatus(group.getRoomNotificationStatus()));
        groupItem.setSmartNotificationEnabled(group.isSmartNotificationEnabled());
        groupItem.setRoomLastUpdateDate(group.getLastUpdateDate());
        groupItem.setUnreadMessageCount(group.getUnreadCount());
        groupItem.setLastMessage(chatMessageManager.getLastChatMessage(group.getRoomID()));
        groupItem.setChatRoomName(group.getRoomName());
        groupItem.setInChatRoom(true);

        File groupIcon = group.getRoomIconThumbnail();
        // Without a thumbnail file the icon path stays unset.
        if (groupIcon != null) {
            groupItem.setRoomIconPath(groupIcon.getAbsolutePath());
        }
        groupItem.setManagers(userProfileManager, chatRoomManager);

        return groupItem;
    }

    /**
     * One-to-one rows are type 1 and record the room owner ID as the peer JID; this method sets no
     * name.
     */
    public static ChatRoomListItem createSingleChatItem(IM800SingleUserChatRoom singleUserChatRoom,
            IM800ChatMessageManager chatMessageManager,
            M800UserProfileManager userProfileManager,
            M800ChatRoomManager chatRoomManager)
    {
        ChatRoomListItem singleChatItem = new ChatRoomListItem();
        singleChatItem.setChatRoomID(singleUserChatRoom.getRoomID());
        singleChatItem.setChatRoomUserJid(singleUserChatRoom.getOwnerID());
        singleChatItem.setChatRoomType(1);
        singleChatItem.setRoomLastUpdateDate(singleUserChatRoom.getLastUpdateDate());
        singleChatItem.setUnreadMessageCount(singleUserChatRoom.getUnreadCount());
        singleChatItem.setLastMessage(chatMessageManager.getLastChatMessage(singleUserChatRoom.getRoomID()));
        singleChatItem.setManagers(userProfileManager, chatRoomManager);

        return singleChatItem;
    }

    /**
     * SMS rows are type 4 with the unread count fixed at 0. The last message is looked up by the
     * ID just stored on the item.
     */
    public static ChatRoomListItem createSMSChatItem(IM800ChatRoom chatRoom,
            String myNumber,
            IM800ChatMessageManager chatMessageManager,
            IM800SMSChatRoomManager smsChatRoomManager,
            M800UserProfileManager userProfileManager,
            M800ChatRoomManager chatRoomManager)
    {
        ChatRoomListItem chatItem = new ChatRoomListItem();
        chatItem.setChatRoomID(chatRoom.getRoomID());
        chatItem.setChatRoomType(4);
        chatItem.setRoomLastUpdateDate(chatRoom.getLastUpdateDate());
        chatItem.setUnreadMessageCount(0);
        chatItem.setLastMessage(chatMessageManager.getLastChatMessage(chatItem.getChatRoomID()));

        chatItem.setManagers(userProfileManager, chatRoomManager);

        List<IM800SMSChatRoomParticipant> participants =
                smsChatRoomManager.getParticipants(chatItem.getChatRoomID());
        // The first participant whose phone number differs from myNumber gives the row its name.
        // TextUtils.equals treats two nulls as equal, and if every participant matches myNumber
        // the name stays unset.
        for (IM800SMSChatRoomParticipant participant : participants) {
            if (!TextUtils.equals(myNumber, participant.getPhoneNumber())) {
                chatItem.setChatRoomName(participant.getPhoneNumber());
                break;
            }
        }

        return chatItem;
    }

    /**
     * Creates a message for the preview based on message content
     *
     * @param context            Used to get the text
     * @param message            message to create the UI components
     * @param userProfileManager is used to identify your user Jid and look up names
     * @param participants       participants used for control messages
     * @return Returns a textMessage to be used in the UI
     */
    public static String createPreviewMessage(Context context,
            IM800ChatMessage message,
            M800UserProfileManager userProfileManager,
            List<String> participants)
    {
        // A null message has no preview. The final null check turns any other null result into an
        // empty string, such as a text message with null text in a one-to-one room.
        if (message == null) {
            return null;
        }

        // The sender JID must be non-null because equals is called on it; isOwnMessage selects the
        // first-person versions of the media strings.
        boolean isOwnMessage = message.getSenderJID().equals(userProfileManager.getCurrentJid());
        // For text and media messages getJidsFromText yields only the sender, so this is the
        // sender's display name or the "you" string. Only the group text and media branches keep
        // this value.
        String textMessage = getParticipantNames(context, userProfileManager, getJidsFromText(message));

        switch (message.getRoomType()) {
            // One-to-one previews have no sender prefix.
            case USER:
                textMessage = getMessagePreviewText(context, message, isOwnMessage);
                break;
            case GROUP:
                switch (message.getContentType()) {
                    case Text:
                        // Group text reads as "<sender>: <trimmed text>".
                        textMessage += ": " + getMessagePreviewText(context, message, isOwnMessage);
                        break;
                    case Image:
                    case Video:
                    case Audio:
                    case Location:
                        // When the sender is the current user, the name equals the "you" string,
                        // and the first-person text (for example the "you sent a photo" string)
                        // replaces it. Otherwise the third-person text is lowercased and appended
                        // after the sender name.
                        if (textMessage.equals(context.getString(R.string.uikit_you))) {
                            textMessage = getMessagePreviewText(context, message, isOwnMessage);
                        } else {
                            textMessage += " " + getMessagePreviewText(context, message, isOwnMessage).toLowerCase();
                        }
                        break;
                    case GroupChatJoined:
                    case GroupChatLeft:
                    case GroupChatSubject:
                    case GroupChatRoleAdmin:
                    case GroupChatRoleMember:
                    case GroupChatTheme:
                    case GroupChatImage:
                    case Call:
                        // Group events and calls drop the sender prefix and build their text from
                        // the given participants list.
                        textMessage = getControlMessage(context, message, userProfileManager, participants);
                        break;
                    default:
                        textMessage = context.getString(R.string.uikit_unsupported_message);
                        break;
                }
                break;
            default:
                // Any room type other than USER and GROUP is shown as unsupported.
                textMessage = context.getString(R.string.uikit_unsupported_message);
                break;
        }
        return textMessage == null ? "" : textMessage;
    }

    /**
     * Text content must be an IM800TextChatMessage and Call content an IM800CallMessage, because
     * both are cast without a check. Text is trimmed only when it is non-empty, so null text is
     * returned as null.
     */
    private static String getMessagePreviewText(Context context, IM800ChatMessage message, boolean isOwnMessage)
    {
        String messageText;
        switch (message.getContentType()) {
            case Text:
                messageText = ((IM800TextChatMessage) message).getText();
                if (!TextUtils.isEmpty(messageText)) {
                    messageText = messageText.trim();
                }
                break;
            case Image:
                messageText = context.getString(isOwnMessage ? R.string.uikit_you_sent_a_photo : R.string.uikit_sent_a_photo);
                break;
            case Video:
                messageText = context.getString(isOwnMessage ? R.string.uikit_you_sent_a_video : R.string.uikit_sent_a_video);
                break;
            case Audio:
                messageText = context.getString(isOwnMessage ? R.string.uikit_you_sent_a_audio : R.string.uikit_sent_a_audio);
                break;
            case Location:
                messageText = context.getString(
                        isOwnMessage ? R.string.uikit_you_sent_a_location : R.string.uikit_sent_a_location);
                break;
            case Call:
                IM800CallMessage callMessage = (IM800CallMessage) message;
                messageText = getCallStatusText(context, callMessage);
                break;
            default:
                messageText = context.getString(R.string.uikit_unsupported_message);
                break;
        }
        return messageText;
    }

    /**
     * Joins display names with ", " in list order. The current user's JID becomes the "you" string
     * and other JIDs use getUserProfile(jid).getName(), so two JIDs where the second is the
     * current user give "<first name>, <you string>". An empty list gives an empty string, each
     * JID must be non-null, and getUserProfile must return a profile.
     */
    private static String getParticipantNames(Context context,
            M800UserProfileManager userProfileManager,
            List<String> participants)
    {
        StringBuilder participantsBuilder = new StringBuilder();
        for (int i = 0; i < participants.size(); i++) {
            String jid = participants.get(i);
            if (jid.equals(userProfileManager.getCurrentJid())) {
                participantsBuilder.append(context.getString(R.string.uikit_you));
            } else {
                com.m800.uikit.model.UserProfile sender = userProfileManager.getUserProfile(jid);
                participantsBuilder.append(sender.getName());
            }
            if (i == participants.size() - 1) {
                participantsBuilder.append("");
            } else {
                participantsBuilder.append(", ");
            }
        }

        return participantsBuilder.toString();
    }

    /**
     * Any call result other than 10 reads as an ended call.
     */
    private static String getCallStatusText(Context context, IM800CallMessage callMessage)
    {
        String message;
        // Call result 10 marks a missed call
        if (callMessage.getCallResult() == 10) {
            message = context.getString(R.string.uikit_missed_call);
        } else {
            message = context.getString(R.string.uikit_call_ended);
        }
        return message;
    }

    /**
     * Returns the JIDs a message concerns, never null. Group event and call messages backed by
     * text hold a JSON array of JIDs, and all other messages contribute their sender.
     */
    public static List<String> getJidsFromText(IM800ChatMessage message)
    {
        List<String> jids = new ArrayList<>();
        if (message != null) {
            switch (message.getContentType()) {
                case GroupChatJoined:
                case GroupChatLeft:
                case GroupChatSubject:
                case GroupChatRoleAdmin:
                case GroupChatRoleMember:
                case GroupChatTheme:
                case GroupChatImage:
                case Call:
                    // The break sits inside this check, so event or call messages that are not
                    // text-backed fall through to the default branch and use the sender JID.
                    if (message instanceof IM800TextChatMessage) {
                        if (((IM800TextChatMessage) message).getText() != null) {
                            try {
                                JSONArray jsonArray =
                                        new JSONArray(((IM800TextChatMessage) message).getText());
                                // An empty array, like a null text, stands for the sender alone.
                                if (jsonArray.length() < 1) {
                                    jids.add(message.getSenderJID());
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jids.add(jsonArray.getString(i));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            jids.add(message.getSenderJID());
                        }
                        break;
                    }
                default:
                    // A null sender adds nothing, so the list can come back empty.
                    if (message.getSenderJID() != null) {
                        jids.add(message.getSenderJID());
                    }
            }
        }
        return jids;
    }

    /**
     * The participants list supplies both the names and the plural quantity: participants.size()
     * picks the singular or plural form, and the joined names fill its placeholder. One JID
     * therefore gives the singular sentence, and two give the plural sentence with "<name1>,
     * <name2>". Call content must be an IM800CallMessage.
     */
    public static String getControlMessage(Context context,
            IM800ChatMessage message,
            M800UserProfileManager userProfileManager,
            List<String> participants)
    {
        String controlMessage;
        String participantNames = ChatRoomUtils.getParticipantNames(context, userProfileManager, participants);
        switch (message.getContentType()) {
            case GroupChatJoined:
                controlMessage = context.getResources().getQuantityString(R.plurals.uikit_param_joined_the_group, participants.size(), participantNames);
                break;
            case GroupChatLeft:
                controlMessage = context.getResources().getQuantityString(R.plurals.uikit_param_left_the_group, participants.size(), participantNames);
                break;
            case GroupChatSubject:
                controlMessage = context.getResources().getQuantityString(R.plurals.uikit_param_changed_the_group_name, participants.size(), participantNames);
                break;
            case GroupChatRoleAdmin:
                controlMessage = context.getResources().getQuantityString(R.plurals.uikit_param_is_admin_of_the_group_now, participants.size(), participantNames);
                break;
            case GroupChatRoleMember:
                controlMessage = context.getResources().getQuantityString(R.plurals.uikit_param_is_a_member_of_the_group_now, participants.size(), participantNames);
                break;
            case GroupChatTheme:
                controlMessage = context.getResources().getQuantityString(R.plurals.uikit_param_changed_the_group_theme, participants.size(), participantNames);
                break;
            case GroupChatImage:
                controlMessage = context.getResources().getQuantityString(R.plurals.uikit_param_changed_the_group_image, participants.size(), participantNames);
                break;
            case Call:
                controlMessage = getCallStatusText(context, (IM800CallMessage) message);
                break;
            default:
                controlMessage = context.getString(R.string.uikit_unsupported_message);
                break;
        }
        return controlMessage;
    }
}
