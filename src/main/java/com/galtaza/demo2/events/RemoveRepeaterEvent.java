/*
 * Pairs a device id with a repeater MAC string, both final and passed to the Lombok constructor in
 * that order.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@Getter
@ToString
public class RemoveRepeaterEvent {
    final String deviceId;
    final String repeaterMac;
}
