/*
 * Immutable wrapper around a Throwable; Lombok generates the constructor, getter, equality and
 * toString.
 */
package com.galtaza.demo2.events.error;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class DeviceSetupDoLoadEventError {
    private final Throwable error;
}
