package com.elvavo.management.messages.enums;

/**
 * Relation a user asks for with a social contact.
 */
public enum SocialUserRelationShipType {
    FRIEND
}
