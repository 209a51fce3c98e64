/*
 * Checked exception that carries a StoreResult. Every constructor leads to the (StoreResult,
 * cause) one, so the exception message is the result's composed message and getResult returns that
 * same object.
 */
package com.elvavo.store.utils.googleplay;

public class GoogleIabException extends Exception {
	private static final long serialVersionUID = 8567343129668295538L;
	StoreResult mResult;

	public GoogleIabException(StoreResult result) {
		this(result, null);
	}

	public StoreResult getResult() {
		return mResult;
	}

	public GoogleIabException(int response, String message) {
		this(new StoreResult(response, message));
	}

	public GoogleIabException(StoreResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

	public GoogleIabException(int response, String message, Exception cause) {
		this(new StoreResult(response, message), cause);
	}
}
