/*
 * Adds an API key field and its accessors to the registration-id task base.
 */
package com.p2p.task;

public abstract class BaseRemoteP2pStreamTask extends BaseP2pStreamTask {
	
	protected String mApiKey;
	
	public BaseRemoteP2pStreamTask() {
		super();
	}
	
	public String getApiKey() {
		return mApiKey;
	}

	public void setApiKey(String mApiKey) {
		this.mApiKey = mApiKey;
	}

}
