/*
 * Event holding deviceId, repeaterMac and repeaterName, which are constructor arguments in that
 * order.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UpdateRepeaterEvent {
    final String deviceId;
    final String repeaterMac;
    final String repeaterName;
}
