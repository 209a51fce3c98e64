package com.elvavo.chat.message;

/**
 * All feature types that supported in chat server.
 */
public enum ChatFeatureType {
    /**
     * Each type carries a server feature name and a numeric value. NONE is last and has value 0.
     */
    CALL_AUDIO("com.elvavo.feature.call.audio", 1),
    CALL_VIDEO("com.elvavo.feature.call.video", 2),
    TEXT("com.elvavo.feature.text", 3),
    SHARING_IMAGE("com.elvavo.feature.sharing.image", 4),
    SHARING_AUDIO("com.elvavo.feature.sharing.audio", 5),
    SHARING_VIDEO("com.elvavo.feature.sharing.video", 6),
    SHARING_STICKER("com.elvavo.feature.sharing.sticker", 7),
    SHARING_ANIMATION("com.elvavo.feature.sharing.animation", 8),
    EPHEMERAL("com.elvavo.feature.ephemeral", 9),
    MUC_TEXT("com.elvavo.feature.muc.text", 10),
    MUC_AUDIO("com.elvavo.feature.muc.audio", 11),
    SHARING_ITUNES("com.elvavo.feature.sharing.itunes", 12),
    SHARING_YOUTUBE("com.elvavo.feature.sharing.youtube", 13),
    SHARING_VOICE_STICKER("com.elvavo.feature.sharing.sound.effect", 14),
    SHARING_YOUKU("com.elvavo.feature.sharing.youku", 15),
    NONE("com.elvavo.feature.none", 0);

    /**
     * Both fields are set only in the constructor.
     */
    private String name;
    private int value;

    ChatFeatureType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Parse a string to ChatFeatureType object
     *
     * @return ChatFeatureType, if string not valid, return NONE.
     */
    public static ChatFeatureType fromString(String stringValue) {
        try {
            // This matches the constant name, such as "TEXT", not the feature name
            // "com.elvavo.feature.text". Unknown names and null both return NONE.
            return ChatFeatureType.valueOf(stringValue);
        } catch (Exception e) {
            return NONE;
        }
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
