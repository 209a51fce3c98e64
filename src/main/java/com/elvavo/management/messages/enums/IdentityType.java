package com.elvavo.management.messages.enums;

/**
 * Kind of identity a user signs up with.
 */
public enum IdentityType {
    PHONE_NUMBER, SDK
}
