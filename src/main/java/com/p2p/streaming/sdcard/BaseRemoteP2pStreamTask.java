/*
 * Extends the base stream task with an API key held beside the registration ID for remote
 * subclasses.
 */
package com.p2p.streaming.sdcard;

public abstract class BaseRemoteP2pStreamTask extends BaseP2pStreamTask {
    protected String mApiKey;

    public String getApiKey() {
        return mApiKey;
    }

    public void setApiKey(String mApiKey) {
        this.mApiKey = mApiKey;
    }

}
