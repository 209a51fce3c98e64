/*
 * Base AsyncTask for P2P stream work, taking string parameters and ending with a Boolean result,
 * that carries the camera registration ID.
 */
package com.p2p.streaming.sdcard;

import android.os.AsyncTask;

public abstract class BaseP2pStreamTask
    extends AsyncTask<String, String, Boolean> {

    protected String mRegistrationId;

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void setRegistrationId(String mRegistrationId) {
        this.mRegistrationId = mRegistrationId;
    }

}
