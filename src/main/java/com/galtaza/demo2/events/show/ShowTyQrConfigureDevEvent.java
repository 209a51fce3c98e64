/*
 * Holds an ssid, a password and an int mode in private non-final fields, so @Data generates a
 * getter and setter for each.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyQrConfigureDevEvent {
    private String ssid;
    private String password;
    private int mode;

    public ShowTyQrConfigureDevEvent(String ssid, String password, int mode) {
        this.ssid = ssid;
        this.password = password;
        this.mode = mode;
    }
}
