package com.elvavo.chat.outgoing.exception;

/**
 * This exception may be thrown when trying to deliver a {@link com.elvavo.chat.message.ElvavoMessage} object.
 */
public class M800DeliverMessageException extends Exception {

	private static final long serialVersionUID = -4746213131990432934L;

	/**
	 * Response code of the failed delivery. The single-argument constructor leaves the detail
	 * message null.
	 */
	private int mResponseCode;
	
	public M800DeliverMessageException(int responseCode) {
		mResponseCode = responseCode;
	}
	
	/**
	 * Get response code that causes deliver message exception.
	 * 
	 * @return Return the error response code.
	 */
	public int getResponseCode() {
		return mResponseCode;
	}
	
	public M800DeliverMessageException(String message, int responseCode) {
		super(message);
		mResponseCode = responseCode;
	}
}
