/*
 * Request message for a login, carrying device details, a source IP and a rates version string,
 * with accessors that Jackson uses to read and write it. Its toString prints all three fields and
 * quotes the strings, so a null sourceIP shows as sourceIP='null'.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSMobileDevice;

@JsonTypeName("UserLoginRequest")
public class MUMSUserLoginRequest extends MUMSRequest {

    private static final long serialVersionUID = -3966762584383526004L;

    private MUMSMobileDevice deviceInformation;
    private String sourceIP;
    /**
     * Kept as an opaque string, since nothing here compares or parses it.
     */
    private String ratesVersion;

    public MUMSMobileDevice getDeviceInformation() {
        return deviceInformation;
    }

    public String getRatesVersion() {
        return ratesVersion;
    }

    public String getSourceIP() {
        return sourceIP;
    }

    public void setDeviceInformation(MUMSMobileDevice deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    public void setRatesVersion(String ratesVersion) {
        this.ratesVersion = ratesVersion;
    }

    public void setSourceIP(String sourceIP) {
        this.sourceIP = sourceIP;
    }

    @Override
    public String toString() {
        return "MUMSUserLoginRequest{" +
                "deviceInformation=" + deviceInformation +
                ", sourceIP='" + sourceIP + '\'' +
                ", ratesVersion='" + ratesVersion + '\'' +
                '}';
    }
}
