package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Asks for the devices active on the user's account.
 */
@JsonTypeName("ActiveDeviceListRequest")
public class MUMSActiveDeviceListRequest extends MUMSRequest {
}
