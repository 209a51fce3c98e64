/*
 * Translates the lower-level message, status and error enums into the SDK's public enums, and
 * loads chat room rows from the database. The class holds no state, so one instance can be shared:
 * CustomChatRoomManager keeps one, and the message classes get one as their converter and call
 * toStatus when bundle updates arrive. Error mapping runs in two stages. toChatRoomErrorFromCode
 * and toChatRoomErrorFromPacket both end in toChatRoomError, and the packet path first tries to
 * match the packet's condition and description text against M800ChatRoomError values.
 */
package com.m800.sdk.chat.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.M800ChatRoomError;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.MessageTypeExtension;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ManagedObjectQuery;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObject;
import com.elvavo.type.ElvavoError;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.XMPPError;

class ChatObjectMapper {

    /**
     * A null content type maps to Unsupported, the same as any value without its own case. The
     * method therefore never returns null. The internal "normal" type is the one shown as Text.
     */
    private IM800ChatMessage.ContentType toContentType(IM800Message.MessageContentType contentType) {
        if (contentType == null) {
            return IM800ChatMessage.ContentType.Unsupported;
        }

        switch (contentType) {
            case normal:
                return IM800ChatMessage.ContentType.Text;
            case groupchat_joined:
                return IM800ChatMessage.ContentType.GroupChatJoined;
            case groupchat_left:
                return IM800ChatMessage.ContentType.GroupChatLeft;
            case groupchat_subject:
                return IM800ChatMessage.ContentType.GroupChatSubject;
            case groupchat_roles_admin:
                return IM800ChatMessage.ContentType.GroupChatRoleAdmin;
            case groupchat_roles_member:
                return IM800ChatMessage.ContentType.GroupChatRoleMember;
            case groupchat_theme:
                return IM800ChatMessage.ContentType.GroupChatTheme;
            case groupchat_image:
                return IM800ChatMessage.ContentType.GroupChatImage;
            case image:
                return IM800ChatMessage.ContentType.Image;
            case audio:
                return IM800ChatMessage.ContentType.Audio;
            case video:
                return IM800ChatMessage.ContentType.Video;
            case ephemeral:
                return IM800ChatMessage.ContentType.Ephemeral;
            case youtube:
                return IM800ChatMessage.ContentType.Youtube;
            case youku:
                return IM800ChatMessage.ContentType.Youku;
            case itunes:
                return IM800ChatMessage.ContentType.Itunes;
            case json:
                return IM800ChatMessage.ContentType.Json;
            case sms:
                return IM800ChatMessage.ContentType.SMS;
            case custom_joined:
                return IM800ChatMessage.ContentType.CustomJoined;
            case custom_inquiry_terminated:
                return IM800ChatMessage.ContentType.CustomTerminated;
            case location:
                return IM800ChatMessage.ContentType.Location;
            case call:
                return IM800ChatMessage.ContentType.Call;
            case file:
                return IM800ChatMessage.ContentType.File;
            default:
                // All unknown content types will be returned as Unsupported
                return IM800ChatMessage.ContentType.Unsupported;
        }
    }

    /**
     * The GROUPCHAT_* errors map to the public MUC_* names. Null and any unlisted error, including
     * UNKNOWN, give UNDEFINED.
     */
    private M800ChatRoomError toChatRoomError(ElvavoError error) {
        if (error == null) {
            return M800ChatRoomError.UNDEFINED;
        }

        switch (error) {
            case NO_ERROR:
                return M800ChatRoomError.NO_ERROR;
            case NETWORK_NOT_AVAILABLE:
                return M800ChatRoomError.NETWORK_NOT_AVAILABLE;
            case SDK_TIMEOUT:
                return M800ChatRoomError.SDK_TIMEOUT;
            case BAD_REQUEST:
                return M800ChatRoomError.BAD_REQUEST;
            case NOT_CONNECTED_SERVER:
                return M800ChatRoomError.NOT_CONNECTED_SERVER;
            case GROUPCHAT_STATE_NOT_CURRENT:
                return M800ChatRoomError.MUC_STATE_NOT_CURRENT;
            case GROUPCHAT_NOT_PERMITTED_MODIFY_GROUP:
                return M800ChatRoomError.MUC_NOT_PERMITTED_MODIFY_GROUP;
            case GROUPCHAT_NOT_PERMITTED_CHANGE_ADMIN:
                return M800ChatRoomError.MUC_NOT_PERMITTED_CHANGE_ADMIN;
            case GROUPCHAT_SUBJECT_EMPTY:
                return M800ChatRoomError.MUC_SUBJECT_EMPTY;
            case GROUPCHAT_SUBJECT_LONG:
                return M800ChatRoomError.MUC_SUBJECT_LONG;
            case GROUPCHAT_ITEM_NOT_FOUND:
                return M800ChatRoomError.MUC_ITEM_NOT_FOUND;
            case GROUPCHAT_NO_MEMBER:
                return M800ChatRoomError.MUC_NO_MEMBER;
            default:
                return M800ChatRoomError.UNDEFINED;
        }
    }

    /**
     * The result is never null, because toContentType already returns Unsupported for a null or
     * unknown type. chatMessage itself must be non-null.
     */
    IM800ChatMessage.ContentType getContentType(ChatMessageRecord chatMessage) {
        IM800ChatMessage.ContentType type = toContentType(chatMessage.getContentType());

        if (type == null) {
            type = IM800ChatMessage.ContentType.Unsupported;
        }

        return type;
    }

    /**
     * Only OUTGOING gives Outgoing. Every other value, null included, is reported as Incoming.
     */
    IM800ChatMessage.Direction toDirection(IM800Message.MessageDirection messageDirection) {
        if (messageDirection == IM800Message.MessageDirection.OUTGOING) {
            return IM800ChatMessage.Direction.Outgoing;
        } else {
            return IM800ChatMessage.Direction.Incoming;
        }
    }

    /**
     * Null, INVALID, INCOMING_INVALID and any status added later without a case all give Invalid,
     * so callers never receive null.
     */
    IM800ChatMessage.Status toStatus(IM800Message.MessageStatus messageStatus) {
        if (messageStatus == null) {
            return IM800ChatMessage.Status.Invalid;
        }
        switch (messageStatus) {
            case INVALID:
            case INCOMING_INVALID:
                return IM800ChatMessage.Status.Invalid;
            case INCOMING_UNREAD:
                return IM800ChatMessage.Status.IncomingUnread;
            case INCOMING_READ:
                return IM800ChatMessage.Status.IncomingRead;
            case OUTGOING_PROCESSING:
                return IM800ChatMessage.Status.OutgoingProcessing;
            case OUTGOING_DELIVERING:
                return IM800ChatMessage.Status.OutgoingDelivering;
            case OUTGOING_DELIVERY_FAILED:
                return IM800ChatMessage.Status.OutgoingDeliveryFailed;
            case OUTGOING_PROCESSING_FAILED:
                return IM800ChatMessage.Status.OutgoingProcessingFailed;
            case OUTGOING_SERVER_RECEIVED:
                return IM800ChatMessage.Status.OutgoingServerReceived;
            case OUTGOING_CLIENT_RECEIVED:
                return IM800ChatMessage.Status.OutgoingClientReceived;
            default:
                return IM800ChatMessage.Status.Invalid;

        }
    }

    /**
     * Only CHATSTATES_COMPOSING counts as composing. Every other element type, such as a paused
     * state, is reported as StopComposing. The argument must be non-null.
     */
    IM800ChatMessageManager.ChatState getChatState(MessageTypeExtension messageTypeExtension) {
        return messageTypeExtension.getMessageType() == MessageElementType.CHATSTATES_COMPOSING ? IM800ChatMessageManager.ChatState.Composing : IM800ChatMessageManager.ChatState.StopComposing;
    }

    /**
     * Resolves the numeric code through ElvavoError, then maps it the same way as toChatRoomError.
     */
    M800ChatRoomError toChatRoomErrorFromCode(int errorCode) {
        return toChatRoomError(ElvavoError.fromCode(errorCode));
    }

    /**
     * Prefers a chat room error identified by the packet's condition and description, and falls
     * back to the packet's ElvavoError.
     */
    M800ChatRoomError toChatRoomErrorFromPacket(ElvavoPacketError packetError) {
        // A null packet gives UNDEFINED without consulting any code.
        if (packetError == null) {
            return M800ChatRoomError.UNDEFINED;
        }

        ElvavoError error = packetError.getElvavoError();
        M800ChatRoomError mucError = null;

        // When the error code alone does not identify the error, match the packet's condition
        // and description against the known chat room errors.
        if (error == ElvavoError.UNKNOWN || error == ElvavoError.BAD_REQUEST) {
            // The text match is tried only when the description and condition are both non-empty
            // and the packet's XMPP error type is non-null. Otherwise mucError stays null and the
            // method falls through to the code mapping.
            String desc = packetError.getMessage();
            String condition = packetError.getCondition();
            XMPPError.Type type = packetError.getType();
            if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(condition) && type != null) {
                // For each room error whose condition equals the packet's condition, the first one
                // seen is kept as a fallback. A room error that also matches the description
                // replaces it and ends the search. Example: if A and B both have condition C and
                // the description equals B's, the result is B. If the description matches neither,
                // the result is A. Room errors with another condition are skipped before their
                // description is checked.
                for (M800ChatRoomError roomError : M800ChatRoomError.values()) {
                    if (condition.equals(roomError.getCondition())) {
                        if (mucError == null) {
                            mucError = roomError;
                        }
                    } else {
                        continue;
                    }

                    if (desc.equals(roomError.getDescription())) {
                        mucError = roomError;
                        break;
                    }
                }
            }
        }

        // If no condition matched, BAD_REQUEST maps to BAD_REQUEST and UNKNOWN maps to UNDEFINED
        // through toChatRoomError.
        return (mucError == null) ? toChatRoomError(error) : mucError;
    }

    /**
     * The result is never null: it is empty when the query yields no cursor or no mapped rows. A
     * null chatType means every room except BROADCAST_INVISIBLE rooms. Otherwise only rooms of the
     * given type are returned.
     */
    List<DBChatRoom> getChatRoomsByType(ElvavoChatType chatType) {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM ");
        sb.append(DBChatRoom.TABLE.name());

        String[] selectionArgs;
        if (chatType != null) {
            sb.append(" WHERE type = ?");
            // "lastUpdate IS NULL" is 0 for dated rows and 1 for undated ones, and it sorts
            // ascending. Rooms that were never updated therefore go last. Dated rooms are newest
            // first, and ties are broken by the higher _id.
            sb.append(" ORDER BY lastUpdate IS NULL, lastUpdate DESC, _id DESC");
            // The type column is compared with the enum's ordinal. Reordering ElvavoChatType
            // constants would change which stored rows match.
            selectionArgs = new String[] {
                    String.valueOf(chatType.ordinal())
            };
        } else {
            // Same ordering as the typed branch; only the filter is inverted, to exclude one type.
            sb.append(" WHERE type <> ?");
            sb.append(" ORDER BY lastUpdate IS NULL, lastUpdate DESC, _id DESC");
            selectionArgs = new String[] {
                    String.valueOf(ElvavoChatType.BROADCAST_INVISIBLE.ordinal())
            };
        }

        Cursor cursor = ManagedObjectQuery.rawQuery(sb.toString(), selectionArgs);

        List chatRoomList = null;
        // The cursor is closed here once its rows are mapped, so the returned objects do not
        // depend on it.
        if (cursor != null && !cursor.isClosed()) {
            chatRoomList = ManagedObject.fromCursor(
                    ElvavoTable.ChatRoom,
                    cursor);
            cursor.close();
        }

        if (chatRoomList == null) {
            chatRoomList = new ArrayList();
        }
        return chatRoomList;
    }
}
