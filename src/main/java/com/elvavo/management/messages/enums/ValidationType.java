package com.elvavo.management.messages.enums;

/**
 * How an identity was validated when a user signs up or adds an identity.
 */
public enum ValidationType {
    PASSIVE, VERIFICATION_SDK, EXT_VERIFICATION_SDK
}
