/*
 * Sends a caller-supplied string as the CDATA body of a request element in the
 * urn:m800:xmpp:generic namespace. The string is not passed through Jackson.
 */
package com.elvavo.channel.packet;

public class ElvavoRawRequest extends ElvavoRequest {

	private String payload;

	public ElvavoRawRequest(String payload) {
		super();
		this.payload = payload;
	}

	@Override
	protected String getChildNameSpace() {

		return "urn:m800:xmpp:generic";
	}

	@Override
	protected String getChildType() {

		return "request";
	}

	@Override
	String getPayloadJson() {
		return payload;
	}
}
