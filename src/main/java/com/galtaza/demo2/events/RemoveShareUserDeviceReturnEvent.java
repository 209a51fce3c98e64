/*
 * Immutable result event holding one errorMessage string, read back through the generated getter.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class RemoveShareUserDeviceReturnEvent {
    final String errorMessage;
}
