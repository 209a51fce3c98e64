package com.elvavo.channel.packet.store;

/**
 * Store request named "ApplyRequest" in StoreRequest's subtypes.
 */
public class ApplyRequest extends StoreRequest {
    private static final long serialVersionUID = 1L;
}
