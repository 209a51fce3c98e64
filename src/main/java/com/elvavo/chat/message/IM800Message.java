/*
 * Enums describing a chat message: its type, its content type, its direction and its delivery
 * status. Each string parser matches an exact constant name with valueOf. On any failure, null
 * included, it prints the stack trace and falls back to a default: normal, or INVALID for status.
 * MessageContentType also provides fixed groupings: chat and call type lists, a quoted selection
 * list of group-control types, and checks for control and media types.
 */
package com.elvavo.chat.message;

public interface IM800Message {

    /**
     * Message types of a message.
     */
    enum MessageType {
        normal,
        chat,
        groupchat,
        headline,
        custom,
        error;

        /**
         * Matching is case-sensitive on the lowercase names, so "Chat" falls back to normal.
         */
        public static MessageType fromString(String value) {
            try {
                return MessageType.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
                return normal;
            }
        }
    }

    /**
     * Content types of a message.
     */
    enum MessageContentType {
        normal,
        groupchat_joined,
        groupchat_left,
        groupchat_subject,
        groupchat_roles_admin,
        groupchat_roles_member,
        groupchat_theme,
        groupchat_property,
        groupchat_image,
        sticker,
        animation,
        image,
        feature,
        unsupport,
        error,
        json,
        audio,
        video,
        ephemeral,
        youtube,
        youku,
        itunes,
        voice_sticker,
        sms,
        custom_joined,
        custom_inquiry_terminated,
        location,
        call,
        file,
        push;

        /**
         * Holds every content type except feature, unsupport, error, call and push. Of those, call
         * appears only in CALL_TYPES.
         */
        private static final MessageContentType[] CHAT_TYPES = {normal, groupchat_joined, groupchat_left,
                groupchat_subject, groupchat_roles_admin, groupchat_roles_member, groupchat_theme,
                groupchat_property, groupchat_image, sticker, animation, image, json, audio, video, ephemeral,
                youtube, youku, itunes, voice_sticker, sms, custom_joined, custom_inquiry_terminated,
                location, file};

        private static final MessageContentType[] CALL_TYPES = {call};

        /**
         * Builds "('groupchat_image','groupchat_joined',…,'groupchat_theme')", a parenthesised
         * list of the eight quoted groupchat control names shaped for an IN clause. It leaves out
         * custom_joined and custom_inquiry_terminated, which isControlMessage does count.
         */
        private static final String CONTROL_MESSAGE_SELECTION = "("
                + "'" + groupchat_image.name() + "',"
                + "'" + groupchat_joined.name() + "',"
                + "'" + groupchat_left.name() + "',"
                + "'" + groupchat_property.name() + "',"
                + "'" + groupchat_roles_admin.name() + "',"
                + "'" + groupchat_roles_member.name() + "',"
                + "'" + groupchat_subject.name() + "',"
                + "'" + groupchat_theme.name() + "'"
                + ")";

        public static MessageContentType fromString(String contenType) {
            try {
                return MessageContentType.valueOf(contenType);
            } catch (Exception e) {
                e.printStackTrace();
                return normal;
            }
        }

        public static MessageContentType[] getCallTypes() {
            return CALL_TYPES;
        }

        /**
         * Returns the same array instance on every call, so writing into it changes what all later
         * callers see.
         */
        public static MessageContentType[] getChatTypes() {
            return CHAT_TYPES;
        }

        public static String getControlMessageSelectionString() {
            return CONTROL_MESSAGE_SELECTION;
        }

        /**
         * Relies on declaration order: every constant from groupchat_joined through
         * groupchat_image counts, which is the eight groupchat types. Moving or inserting a
         * constant in that span changes the result, and sticker, declared just after
         * groupchat_image, gives false.
         */
        public boolean isControlMessage() {
            return compareTo(groupchat_joined) >= 0 && compareTo(groupchat_image) <= 0
                    || this == MessageContentType.custom_joined
                    || this == MessageContentType.custom_inquiry_terminated;
        }

        /**
         * There is no default branch, so any constant not listed, such as sms, location or json,
         * falls through to false.
         */
        public boolean isMediaType() {
            switch (this) {
                case image:
                case ephemeral:
                case sticker:
                case voice_sticker:
                case animation:
                case video:
                case audio:
                case youtube:
                case youku:
                case itunes:
                case file:
                    return true;
            }

            return false;
        }
    }

    enum MessageDirection {
        /**
         * message sent from this device
         */
        OUTGOING,

        /**
         * message sent from others
         */
        INCOMING;

        /**
         * Maps a stored ordinal back to a constant: 0 is OUTGOING and 1 is INCOMING. Any value
         * outside 0..1 returns null instead of throwing, and reordering the constants would change
         * what stored ordinals mean.
         */
        public static MessageDirection valueOf(int ordinal) {
            if (ordinal >= MessageDirection.values().length || ordinal < 0)
                return null;

            return MessageDirection.values()[ordinal];
        }
    }

    enum MessageStatus {
        INVALID,

        INCOMING_UNREAD,
        INCOMING_READ,

        OUTGOING_PROCESSING,
        OUTGOING_PROCESSING_FAILED,
        OUTGOING_DELIVERING,
        OUTGOING_DELIVERY_FAILED,
        OUTGOING_SERVER_RECEIVED,
        OUTGOING_CLIENT_RECEIVED,

        INCOMING_INVALID;

        /**
         * An unknown or null name gives INVALID, not INCOMING_INVALID.
         */
        public static MessageStatus fromString(String status) {
            try {
                return MessageStatus.valueOf(status);
            } catch (Exception e) {
                e.printStackTrace();
                return INVALID;
            }
        }
    }
}
