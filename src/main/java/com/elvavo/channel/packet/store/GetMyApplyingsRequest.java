package com.elvavo.channel.packet.store;

/**
 * Store request named "GetMyApplyingsRequest" in StoreRequest's subtypes.
 */
public class GetMyApplyingsRequest extends StoreRequest {
    private static final long serialVersionUID = 1L;
}
