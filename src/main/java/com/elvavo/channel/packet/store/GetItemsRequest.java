package com.elvavo.channel.packet.store;

/**
 * Store request named "GetItemsRequest" in StoreRequest's subtypes.
 */
public class GetItemsRequest extends StoreRequest {
    private static final long serialVersionUID = 1L;
}
