/*
 * Carries an ssid and a security type string, both readable and settable through Lombok accessors.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowManualSetWifiEvent {
    String ssid;
    String securityType;

    public ShowManualSetWifiEvent(String ssid, String securityType) {
        this.ssid = ssid;
        this.securityType = securityType;
    }
}
