/*
 * Event carrying a Wi-Fi SSID, a password and an integer mode for device configuration; Lombok
 * generates getters and setters.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyConfigureDeviceEvent {

    private String ssid;

    private String password;

    private int mode;

    public ShowTyConfigureDeviceEvent(String ssid, String password, int mode) {
        this.ssid = ssid;
        this.password = password;
        this.mode = mode;
    }
}
