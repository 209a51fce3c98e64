package com.elvavo.chat.outgoing.exception;

/**
 * This is the base exception all related to message resend error. It can easily
 * catch all related exception when handling resend message.
 */
public class M800ResendMessageException extends Exception {

	private static final long serialVersionUID = 6303898167258754424L;

	/**
	 * Id of the message whose resend failed, stored as given, so it may be null.
	 */
	private String mMessageId;

	/**
	 * Leaves the detail message null; only the id is recorded.
	 */
	public M800ResendMessageException(String messageId) {
		mMessageId = messageId;
	}

	public String getMessageId() {
		return mMessageId;
	}

	public M800ResendMessageException(String detailMessage, String messageId) {
		super(detailMessage);
		mMessageId = messageId;
	}

	public M800ResendMessageException(String detailMessage, Throwable throwable,
			String messageId) {
		super(detailMessage, throwable);
		mMessageId = messageId;
	}

}
