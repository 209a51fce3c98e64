/*
 * Mutable holder of SSID, security type and device type; the constructor follows that order.
 */
package com.galtaza.demo2.events.show;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ShowConfigureWifiEvent {
    String ssid;
    String securityType;
    int deviceType;
}
