/*
 * Immutable holder of one message string; Lombok adds constructor, getter, equals, hashCode,
 * toString.
 */
package com.galtaza.demo2.events.error;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class DeviceUpgradeDoLoadEventError {
    private final String message;
}
