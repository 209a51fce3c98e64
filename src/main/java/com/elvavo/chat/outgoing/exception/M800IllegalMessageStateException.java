package com.elvavo.chat.outgoing.exception;

/**
 * The message cannot be forwarded in its current state (invalid, still in progress or failed).
 */
public class M800IllegalMessageStateException extends M800ForwardMessageException {

	private static final long serialVersionUID = 1L;

	public M800IllegalMessageStateException(String detailMessage, String messageId) {
		super(detailMessage, messageId);
	}
}
