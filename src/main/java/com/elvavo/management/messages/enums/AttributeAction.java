package com.elvavo.management.messages.enums;

/**
 * What a preference attribute sent to the server does to the stored value.
 */
public enum AttributeAction {
    SET
}
