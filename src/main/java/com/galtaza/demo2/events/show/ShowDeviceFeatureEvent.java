/*
 * Immutable device id holder; Lombok generates the constructor, getter, equals, hashCode and
 * toString.
 */
package com.galtaza.demo2.events.show;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ShowDeviceFeatureEvent{
    final String deviceId;
}
