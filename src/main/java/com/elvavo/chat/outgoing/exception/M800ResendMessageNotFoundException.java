package com.elvavo.chat.outgoing.exception;

/**
 * This exception may be thrown when resend a message which is not found.
 */
public class M800ResendMessageNotFoundException extends
		M800ResendMessageException {

	/**
	 * Caught by any handler for M800ResendMessageException. Every constructor forwards the message
	 * id unchanged to the base class.
	 */
	private static final long serialVersionUID = -1006481111501657097L;

	public M800ResendMessageNotFoundException(String messageId) {
		super(messageId);
	}

	public M800ResendMessageNotFoundException(String detailMessage,
			String messageId) {
		super(detailMessage, messageId);
	}

	public M800ResendMessageNotFoundException(String detailMessage,
			Throwable throwable, String messageId) {
		super(detailMessage, throwable, messageId);
	}
}
