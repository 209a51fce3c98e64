package com.elvavo.management.messages.enums;

/**
 * What the server did with a signup: made a new user or signed in an existing one.
 */
public enum SignupLogicResult {
    NEW_USER, EXISTING_USER
}
