/*
 * Wraps one DeviceEvent in an immutable holder with a Lombok-generated constructor and getter.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.DeviceEvent;

import lombok.Data;

@Data
public class EventDetailDoReturnEvent {
  final DeviceEvent event;
}
