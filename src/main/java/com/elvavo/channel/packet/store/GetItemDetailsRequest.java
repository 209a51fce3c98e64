package com.elvavo.channel.packet.store;

/**
 * Store request named "GetItemDetailsRequest" in StoreRequest's subtypes.
 */
public class GetItemDetailsRequest extends StoreRequest {
    private static final long serialVersionUID = 1L;
}
