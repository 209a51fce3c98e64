/*
 * Mutable Wi-Fi settings plus device type; the Lombok constructor takes the fields in declaration
 * order.
 */
package com.galtaza.demo2.events.show;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ShowConfigureCameraEvent {
    String ssid;
    String password;
    String secType;
    int deviceType;
    String bssid;
}
