package com.elvavo.channel.packet.store;

/**
 * Store request named "BulkApplyRequest" in StoreRequest's subtypes.
 */
public class BulkApplyRequest extends StoreRequest {
    private static final long serialVersionUID = 1L;
}
