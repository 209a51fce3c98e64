/*
 * Immutable holder for one email string, set only through the constructor.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class LoadDeviceListForShareUserEvent {
    final String email;
}
