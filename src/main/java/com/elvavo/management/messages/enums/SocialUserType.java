package com.elvavo.management.messages.enums;

/**
 * How a social contact relates to the user, as the roster's type attribute names it.
 */
public enum SocialUserType {
    FRIEND, APP_USER
}
