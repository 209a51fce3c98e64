/*
 * Immutable event carrying an ssid, a password and an isWep flag, given to the constructor in that
 * order.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SetupDoConnectAccessPointEvent {
    final String ssid;
    final String password;
    final boolean isWep;
}
