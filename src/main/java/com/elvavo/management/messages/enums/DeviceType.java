package com.elvavo.management.messages.enums;

/**
 * Kind of device a request comes from.
 */
public enum DeviceType {
    ANDROID
}
