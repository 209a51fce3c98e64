/*
 * Wraps a Device response as a serializable entry whose getters return null when there is no
 * device. The constructor builds repeater data only from a repeater that is complete. The Pu
 * device id is stored separately and assigned later.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.text.TextUtils;

import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Firmware;
import com.galtaza.demo2.models.responses.Repeater;

/**
 * Keeps Object equality, so PuData.addBu and removeBu match BuData entries by instance, not by
 * device id.
 */
public class BuData implements BuDataEntry {
    private static final long serialVersionUID = -2326857135388149588L;
    /**
     * May be null; each getter below checks it before delegating.
     */
    private Device mDevice;
    /**
     * Assigned only in the constructor, so it stays null when the repeater lacks a MAC, SSID or
     * password.
     */
    private RepeaterDataEntry mRepeaterData; //repeater paired with this device
    /**
     * Null until setPuDeviceId is called; it is never read from the device.
     */
    private String mPuDeviceId;

    public BuData(Device device) {
        this.mDevice = device;

        if (device != null) {
            Repeater repeater = device.getRepeaterInfo();

            // All three fields must be non-empty; a repeater with MAC and SSID but an empty
            // password leaves mRepeaterData null, so PuData.hasRepeaterPaired skips this entry.
            if (repeater != null && !TextUtils.isEmpty(repeater.getMac())
                    && !TextUtils.isEmpty(repeater.getSsid())
                    && !TextUtils.isEmpty(repeater.getPassword())) {
                mRepeaterData = new RepeaterData(device.getRepeaterInfo());
            }
        }
    }

    public Device getDevice() {
        return mDevice;
    }

    @Override
    public String getDeviceId() {
        return mDevice != null ? mDevice.getDeviceId() : null;
    }

    @Override
    public String getMqttTopic() {
        return mDevice != null ? mDevice.getMqttTopic() : null;
    }

    @Override
    public String getName() {
        return mDevice != null ? mDevice.getName() : null;
    }

    @Override
    public String getPuDeviceId() {
        return mPuDeviceId;
    }

    @Override
    public RepeaterDataEntry getRepeaterData() {
        return mRepeaterData;
    }

    /**
     * Returns null when either the device or its firmware is absent.
     */
    @Override
    public String getVersion() {
        Firmware firmware = null;

        if (mDevice != null) {
            firmware = mDevice.getFirmware();
        }

        return firmware != null ? firmware.getVersion() : null;
    }

    @Override
    public void setPuDeviceId(String puDeviceId) {
        mPuDeviceId = puDeviceId;
    }
}
