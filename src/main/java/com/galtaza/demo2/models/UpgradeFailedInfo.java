/*
 * Serializable record of one failed upgrade attempt: device uuid, firmware version, network SSID
 * and two error codes, all set through the five-argument constructor.
 */
package com.galtaza.demo2.models;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpgradeFailedInfo implements Serializable {
    String uuid;
    String firmwareVersion;
    String networkSSID;
    int errorCode;
    int subErrorCode;
    /**
     * Pinning the id keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 8752015377454609198L;

    public UpgradeFailedInfo(String uuid, String firmwareVersion, String networkSSID, int errorCode, int subErrorCode) {
        this.uuid = uuid;
        this.firmwareVersion = firmwareVersion;
        this.networkSSID = networkSSID;
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
    }

    @Override
    public String toString() {
        return  "{" +
                "uuid='" + uuid + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", networkSSID='" + networkSSID + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", subErrorCode='" + subErrorCode + '\'' +
                '}';
    }


}
