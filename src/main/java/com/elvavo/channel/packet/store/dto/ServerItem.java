package com.elvavo.channel.packet.store.dto;

/**
 * An item of the store as the store service describes it.
 */
public class ServerItem {

    /**
     * Kind of product an item is; stored by name.
     */
    public enum Product {
        CREDIT, STICKER, THEME
    }
}
