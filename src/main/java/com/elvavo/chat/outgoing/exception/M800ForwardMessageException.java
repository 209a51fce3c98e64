package com.elvavo.chat.outgoing.exception;

/**
 * Base of the errors of a message forward.
 */
public class M800ForwardMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the message whose forward failed, stored as given, so it may be null.
	 */
	private String mMessageId;

	public M800ForwardMessageException(String detailMessage, String messageId) {
		super(detailMessage);
		mMessageId = messageId;
	}

	public String getMessageId() {
		return mMessageId;
	}
}
