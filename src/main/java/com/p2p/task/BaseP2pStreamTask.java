/*
 * Abstract AsyncTask base that takes String arguments, yields a Boolean and holds a registration
 * id for subclasses.
 */
package com.p2p.task;

import android.os.AsyncTask;

public abstract class BaseP2pStreamTask extends AsyncTask<String, String,Boolean> {

	protected String mRegistrationId;

	public BaseP2pStreamTask() {
	}

	public String getRegistrationId() {
		return mRegistrationId;
	}

	public void setRegistrationId(String mRegistrationId) {
		this.mRegistrationId = mRegistrationId;
	}
}
