package com.elvavo.channel.packet.store;

/**
 * Store request named "ClaimRequest" in StoreRequest's subtypes.
 */
public class ClaimRequest extends StoreRequest {
    private static final long serialVersionUID = 1L;
}
