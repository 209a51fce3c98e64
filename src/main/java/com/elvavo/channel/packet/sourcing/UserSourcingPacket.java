/*
 * RPC request packet for the "user.sourcing" node and recipient. It is built empty and receives
 * its request afterwards through attachRequest.
 */
package com.elvavo.channel.packet.sourcing;

import com.elvavo.channel.packet.ElvavoRpcRequest;

public class UserSourcingPacket<T> extends ElvavoRpcRequest {
	UserSourcingPacket() {
	}

	@Override
	protected String getNode() {
		return "user.sourcing";
	}

	@Override
	public String getRecipient() {
		return "user.sourcing";
	}

	void attachRequest(Object request) {
		this.setElvavoRequest(request);
	}
}
