/*
 * Immutable event carrying a single ssid string through Lombok's constructor and getter.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SetupDoConnectToCameraEvent {
    final String ssid;
}
