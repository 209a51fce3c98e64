/*
 * Enumerates chat types, each with a flag saying whether displayed receipts apply to it;
 * RoomDbAccessor combines that flag with a global preference.
 */
package com.elvavo.chat.room;

public enum ElvavoChatType {
    NATIVE(true),
    SYSTEM_TEAM(true),
    @Deprecated
    SYSTEM_ASSISTANT(false),
    FACEBOOK(true),
    WEIBO(true),
    TWITTER(true),
    LINKEDIN(true),
    GOOGLE(true),
    FOURSQUARE(true),
    SMS(false),
    GROUP(true),
    INVALID(false),
    BROADCAST_INVISIBLE(false),
    CUSTOM(true);

    private boolean supportDisplayedReceipt;

    private ElvavoChatType(boolean supportDisplayedRecipt) {
        this.supportDisplayedReceipt = supportDisplayedRecipt;
    }

    public boolean isSocialType() {
        switch (this) {
            case FACEBOOK:
            case WEIBO:
            case TWITTER:
            case LINKEDIN:
            case GOOGLE:
            case FOURSQUARE:
                return true;
            default:
                return false;
        }
    }

    public boolean supportDisplayedReceipt() {
        return supportDisplayedReceipt;
    }

    /**
     * Looks up a type by its position in the declaration, so 0 gives NATIVE and 13 gives CUSTOM,
     * while negative or larger values give null. Inserting or reordering constants changes which
     * type any stored number maps to.
     */
    public static ElvavoChatType valueOf(int ordinal) {
        if (ordinal >= ElvavoChatType.values().length || ordinal < 0) {
            return null;
        } else {
            if (ordinal != ElvavoChatType.values()[ordinal].ordinal()) {
                throw new IllegalArgumentException("ordinal code is invalid:" + ordinal);
            } else {
                return ElvavoChatType.values()[ordinal];
            }
        }
    }
}
