package com.elvavo.management.messages.enums;

/**
 * Social network a contact or identity belongs to; the name is what goes over the wire.
 */
public enum SocialNetworkType {
    FACEBOOK
}
