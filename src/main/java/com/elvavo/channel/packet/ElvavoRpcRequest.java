/*
 * Base for RPC requests: a query element in urn:elvavo:rpc with a node attribute taken from the
 * subclass.
 */
package com.elvavo.channel.packet;

import java.util.HashMap;
import java.util.Map;

public abstract class ElvavoRpcRequest extends ElvavoRequest {

	protected ElvavoRpcRequest() {
		super();
		// getNode runs during construction, before subclass fields are set, so it must not read
		// them.
		setNodeAttribute();
	}

	protected ElvavoRpcRequest(Object payload) {
		super(payload);
		setNodeAttribute();
	}

	private void setNodeAttribute() {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("node", this.getNode());
		this.setChildElementAttributes(attributes);
	}

	@Override
	protected String getChildNameSpace() {

		return "urn:elvavo:rpc";
	}

	@Override
	protected String getChildType() {

		return "query";
	}

	protected abstract String getNode();
}
