package com.elvavo.channel.packet.store;

/**
 * Store request named "GetCategoriesRequest" in StoreRequest's subtypes.
 */
public class GetCategoriesRequest extends StoreRequest {
    private static final long serialVersionUID = 1L;
}
