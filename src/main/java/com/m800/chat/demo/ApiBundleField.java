/*
 * Stores and reads the demo screens' launch parameters as string extras in an Intent or a Bundle:
 * API tag, API item, chat room id and type, participant role and selection mode. Each setter
 * writes an enum's name() through putIntentString or putBundleString. Each getter reads the string
 * back through getIntentString or getBundleString and rebuilds the enum with a valueOf wrapper. A
 * setter and its getter must share a key string for a value to round-trip. Absent or unknown
 * values read back as null, except the selection mode, which falls back to None.
 */
package com.m800.chat.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;

public class ApiBundleField {

    public enum ApiTag {
        ChatApi, ChatSMSApi, CreateChatRoomApi, ChatRoomApi
    }

    public enum SelectableType {
        None, Single, Multi
    }

    public static final String EXTRA_ROOM_ID = "extra.room.id";
    public static final String ACTION_MESSAGE_CLEARED = "action.message.cleared";

    /**
     * valueOf throws for a name that matches no constant; that exception is caught, so an unknown
     * name reads as null, the same as a null input.
     */
    private static ApiTag parseApiTag(String value) {
        ApiTag className = null;
        if (value != null) {
            try {
                className = ApiTag.valueOf(value);
            } catch (Exception ignore) {
            }
        }
        return className;
    }

    /**
     * Same pattern for ApiItem: a null or unrecognised name, such as "CreateXYZ", yields null
     * instead of an exception.
     */
    private static ApiItem parseApiItem(String value) {
        ApiItem className = null;
        if (value != null) {
            try {
                className = ApiItem.valueOf(value);
            } catch (Exception ignore) {
            }
        }
        return className;
    }

    private static IM800ChatRoom.ChatRoomType parseChatRoomType(String value) {
        IM800ChatRoom.ChatRoomType chatRoomType = null;

        if (value != null) {
            try {
                chatRoomType = IM800ChatRoom.ChatRoomType.valueOf(value);
            } catch (Exception ignore) {
            }
        }

        return chatRoomType;
    }

    /**
     * Unlike the other parsers this never returns null: a null or unknown name becomes None.
     */
    private static SelectableType parseSelectableType(String name) {
        SelectableType selectableType = null;
        if (name != null) {
            try {
                selectableType = SelectableType.valueOf(name);
            } catch (Exception ignore) {
            }
        }

        if (selectableType == null) {
            selectableType = SelectableType.None;
        }

        return selectableType;
    }

    /**
     * Returns null for a null intent, a null or empty key, or a key with no extra; getStringExtra
     * also gives null when the extra under the key is not a String.
     */
    private static String getIntentString(Intent intent, String key) {
        String value = null;

        if (intent != null && !TextUtils.isEmpty(key) && intent.hasExtra(key)) {
            value = intent.getStringExtra(key);
        }

        return value;
    }

    /**
     * Bundle counterpart of getIntentString, with the same null results.
     */
    private static String getBundleString(Bundle args, String key) {
        String value = null;

        if (args != null && !TextUtils.isEmpty(key) && args.containsKey(key)) {
            value = args.getString(key);
        }

        return value;
    }

    static ApiTag getApiTag(Intent intent) {
        return parseApiTag(getIntentString(intent, "Api.Tag"));
    }

    static ApiTag getApiTag(Bundle args) {
        return parseApiTag(getBundleString(args, "Api.Tag"));
    }

    public static ApiItem getApiItem(Intent intent) {
        return parseApiItem(getIntentString(intent, "Api.Item"));
    }

    public static ApiItem getApiItem(Bundle args) {
        return parseApiItem(getBundleString(args, "Api.Item"));
    }

    public static String getChatRoomId(Bundle args) {
        return getBundleString(args, "IM800ChatRoom.RoomId");
    }

    public static String getChatRoomId(Intent intent) {
        return getIntentString(intent, "IM800ChatRoom.RoomId");
    }

    public static IM800ChatRoom.ChatRoomType getChatRoomType(Intent intent) {
        return parseChatRoomType(getIntentString(intent, "IM800ChatRoom.ChatRoomType"));
    }

    public static IM800ChatRoom.ChatRoomType getChatRoomType(Bundle args) {
        return parseChatRoomType(getBundleString(args, "IM800ChatRoom.ChatRoomType"));
    }

    /**
     * Uses exactly the key string that setChatRoomMemberRole writes; editing one without the other
     * makes the role read back as null.
     */
    static IM800MultiUserChatRoomParticipant.Role getChatRoomMemberRole(Bundle args) {
        return parseChatRoomMemberRole(getBundleString(args, " IM800ChatRoomMember.Role"));
    }

    private static IM800MultiUserChatRoomParticipant.Role parseChatRoomMemberRole(String value) {
        IM800MultiUserChatRoomParticipant.Role role = null;

        if (value != null) {
            try {
                role = IM800MultiUserChatRoomParticipant.Role.valueOf(value);
            } catch (Exception ignore) {
            }
        }

        return role;
    }

    static SelectableType getSelectableType(Bundle args) {
        return parseSelectableType(getBundleString(args, "Item.Selectable_TYPE"));
    }

    /**
     * Writes only when intent, key and value are all present; otherwise the intent is returned
     * untouched, so a null value never clears an extra already stored. Returns its argument so a
     * caller can use the result directly.
     */
    private static Intent putIntentString(Intent intent, String key, String value) {
        if (intent != null && !TextUtils.isEmpty(key) && value != null) {
            intent.putExtra(key, value);
        }
        return intent;
    }

    /**
     * Bundle counterpart of putIntentString, with the same skip rules.
     */
    private static Bundle putBundleString(Bundle args, String key, String value) {
        if (args != null && !TextUtils.isEmpty(key) && value != null) {
            args.putString(key, value);
        }
        return args;
    }

    /**
     * A null tag leaves the intent unchanged; otherwise the constant's name, for example
     * "ChatRoomApi", is stored for getApiTag to parse.
     */
    public static Intent setApiTag(Intent intent, ApiTag apiTag) {
        if (apiTag != null) {
            return putIntentString(intent, "Api.Tag", apiTag.name());
        }
        return intent;
    }

    public static Bundle setApiTag(Bundle args, ApiTag apiTag) {
        if (apiTag != null) {
            return putBundleString(args, "Api.Tag", apiTag.name());
        }
        return args;
    }

    public static Intent setApiItem(Intent intent, ApiItem apiItem) {
        if (apiItem != null) {
            return putIntentString(intent, "Api.Item", apiItem.name());
        }
        return intent;
    }

    public static Bundle setApiItem(Bundle args, ApiItem apiItem) {
        if (apiItem != null) {
            return putBundleString(args, "Api.Item", apiItem.name());
        }
        return args;
    }

    /**
     * The room id is stored verbatim; a null id writes nothing, so getChatRoomId then returns
     * null.
     */
    public static Bundle setChatRoomId(Bundle args, String roomId) {
        return putBundleString(args, "IM800ChatRoom.RoomId", roomId);
    }

    public static Intent setChatRoomId(Intent intent, String roomId) {
        return putIntentString(intent, "IM800ChatRoom.RoomId", roomId);
    }

    /**
     * Stores the type's name for getChatRoomType to rebuild with valueOf; a null type writes
     * nothing.
     */
    public static Bundle setChatRoomType(Bundle args, IM800ChatRoom.ChatRoomType chatRoomType) {
        if (chatRoomType != null) {
            return putBundleString(args, "IM800ChatRoom.ChatRoomType", chatRoomType.name());
        }

        return args;
    }

    public static Intent setChatRoomType(Intent intent, IM800ChatRoom.ChatRoomType chatRoomType) {
        if (chatRoomType != null) {
            return putIntentString(intent, "IM800ChatRoom.ChatRoomType", chatRoomType.name());
        }

        return intent;
    }

    static Bundle setChatRoomMemberRole(Bundle args, IM800MultiUserChatRoomParticipant.Role role) {
        if (role != null) {
            return putBundleString(args, " IM800ChatRoomMember.Role", role.name());
        }
        return args;
    }

    /**
     * An unset mode needs no write, because getSelectableType already reads an absent value as
     * None.
     */
    static Bundle setSelectableType(Bundle args, SelectableType selectableType) {
        if (selectableType != null) {
            return putBundleString(args, "Item.Selectable_TYPE", selectableType.name());
        }
        return args;
    }
}
