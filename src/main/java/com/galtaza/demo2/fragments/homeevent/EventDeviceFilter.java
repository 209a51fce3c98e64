/*
 * A serializable pair of device id and device type, forming one entry of the event screen's device
 * filter; Gson maps the fields to the JSON keys deviceId and deviceType.
 */
package com.galtaza.demo2.fragments.homeevent;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventDeviceFilter implements Serializable{
    private static final long serialVersionUID = -2109722642138935477L;
    /**
     * Type codes that EventPresenter splits on: ids of type 1 form the comma-joined event request
     * selection, and ids of type 2 go into a separate map.
     */
    public static final int DEV_TYPE_LUCY = 1;
    public static final int DEV_TYPE_TY = 2;
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("deviceType")
    private int mDeviceType;

    public EventDeviceFilter(String deviceId, int deviceType){
        mDeviceId = deviceId;
        mDeviceType = deviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }
}
