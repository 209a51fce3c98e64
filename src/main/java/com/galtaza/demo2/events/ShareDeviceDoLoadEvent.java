/*
 * Immutable event holding one deviceId string, supplied through the generated constructor.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ShareDeviceDoLoadEvent {
    final String deviceId;
}
