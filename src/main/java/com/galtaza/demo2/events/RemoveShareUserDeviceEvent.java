/*
 * Immutable event pairing a deviceId with an email, built through Lombok's two-argument
 * constructor.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class RemoveShareUserDeviceEvent {
    final String deviceId;
    final String email;
}
