/*
 * Wraps a MUMSRequest as an RPC request for the "device.manager" node, and getRecipient returns
 * null rather than a fixed recipient.
 */
package com.elvavo.channel.packet.devicemanager;

import com.elvavo.channel.packet.ElvavoRpcRequest;
import com.elvavo.management.messages.MUMSRequest;

public class DeviceManagerPacket extends ElvavoRpcRequest {

	public DeviceManagerPacket(MUMSRequest request) {
		super(request);
	}

	@Override
	protected String getNode() {
		return "device.manager";
	}

	@Override
	public String getRecipient() {
		return null;
	}
}
