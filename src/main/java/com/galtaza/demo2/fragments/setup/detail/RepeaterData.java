/*
 * Serializable wrapper around a Repeater response whose getters delegate to it and return null
 * when no repeater was given.
 */
package com.galtaza.demo2.fragments.setup.detail;

import com.galtaza.demo2.models.responses.Repeater;

public class RepeaterData implements RepeaterDataEntry {
    private static final long serialVersionUID = -6685244698559540947L;
    /**
     * BuData passes only a repeater whose MAC, SSID and password are non-empty, but this class
     * accepts any repeater, including null.
     */
    private Repeater mRepeater;

    public RepeaterData(Repeater repeater) {
        this.mRepeater = repeater;
    }

    @Override
    public String getMac() {
        return mRepeater != null ? mRepeater.getMac() : null;
    }

    @Override
    public String getModel() {
        return mRepeater != null ? mRepeater.getModel() : null;
    }

    @Override
    public String getName() {
        return mRepeater != null ? mRepeater.getName() : null;
    }

    @Override
    public String getPassword() {
        return mRepeater != null ? mRepeater.getPassword() : null;
    }

    @Override
    public String getSsid() {
        return mRepeater != null ? mRepeater.getSsid() : null;
    }

    @Override
    public String getVersion() {
        return mRepeater != null ? mRepeater.getVersion() : null;
    }
}
