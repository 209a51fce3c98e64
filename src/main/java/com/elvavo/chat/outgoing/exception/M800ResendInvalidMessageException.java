package com.elvavo.chat.outgoing.exception;

/**
 * This exception is thrown when resending a message whose status is invalid.
 */
public class M800ResendInvalidMessageException extends M800ResendMessageException {

	/**
	 * Subtype of M800ResendMessageException, so a catch of the base type also handles it. Every
	 * constructor carries the message id.
	 */
	private static final long serialVersionUID = -8337497216183993640L;

	public M800ResendInvalidMessageException(String messageId) {
		super(messageId);
	}

	public M800ResendInvalidMessageException(String detailMessage,
			String messageId) {
		super(detailMessage, messageId);
	}

	public M800ResendInvalidMessageException(String detailMessage,
			Throwable throwable, String messageId) {
		super(detailMessage, throwable, messageId);
	}
}
