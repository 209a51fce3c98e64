package com.elvavo.channel.packet.store.enums;

/**
 * Social network of the beneficiary of a store transaction; stored by name.
 */
public enum SocialType {
    FACEBOOK
}
