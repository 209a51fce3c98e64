/*
 * Carries a request to connect an account on a social network: a done URL, a device type, an
 * option flag, a code and an expiry timestamp, beside the inherited network fields. Every field is
 * set and read through plain accessors with no checks. toString prints all five of its own fields
 * but none of the inherited ones.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.enums.DeviceType;

/**
 * Defines the data structure for a request to ask for a social network connection
 *
 */
@JsonTypeName("AskSocialNetworkConnectionRequest")
public class MUMSAskSocialNetworkConnectionRequest extends MUMSSocialRequest {

    private static final long serialVersionUID = -7399349629881887383L;

    private String doneUrl;
    private DeviceType deviceType;
    /**
     * The explicit false matches the default for a boolean, so a request whose setter is never
     * called reports false.
     */
    private boolean option = false;
    private String code;
    /**
     * A primitive long, so a missing value reads as 0 rather than null.
     */
    private long expireTimeStamp;

    public String getCode() {
        return code;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getDoneUrl() {
        return doneUrl;
    }

    public long getExpireTimeStamp() {
        return expireTimeStamp;
    }

    public boolean isOption() {
        return option;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setDoneUrl(String doneUrl) {
        this.doneUrl = doneUrl;
    }

    public void setExpireTimeStamp(long expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "MUMSAskSocialNetworkConnectionRequest{" +
                "doneUrl='" + doneUrl + '\'' +
                ", deviceType=" + deviceType +
                ", option=" + option +
                ", code='" + code + '\'' +
                ", expireTimeStamp=" + expireTimeStamp +
                '}';
    }
}
