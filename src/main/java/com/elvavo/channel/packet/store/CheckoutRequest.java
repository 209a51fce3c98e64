package com.elvavo.channel.packet.store;

/**
 * Store request named "CheckoutRequest" in StoreRequest's subtypes.
 */
public class CheckoutRequest extends StoreRequest {
    private static final long serialVersionUID = 1L;
}
