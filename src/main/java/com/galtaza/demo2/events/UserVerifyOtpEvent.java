/*
 * Carries a soft token, device id and device model, all strings set by the constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserVerifyOtpEvent {
    private String softToken;

    public UserVerifyOtpEvent(String softToken, String deviceId, String deviceModel) {
        this.softToken = softToken;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
    }

    /**
     * Declared after the constructor yet assigned in it; source order of fields doesn't matter
     * here.
     */
    private String deviceId;
    private String deviceModel;
}
