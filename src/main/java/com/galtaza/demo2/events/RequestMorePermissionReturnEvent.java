/*
 * Immutable result event holding one boolean success flag, which Lombok exposes as isSuccess().
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class RequestMorePermissionReturnEvent {
    final boolean success;
}
