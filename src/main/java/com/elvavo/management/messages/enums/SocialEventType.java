package com.elvavo.management.messages.enums;

/**
 * Social event a user shares.
 */
public enum SocialEventType {
    JOINED
}
