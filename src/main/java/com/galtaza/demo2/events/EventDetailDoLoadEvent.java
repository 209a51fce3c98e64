/*
 * Immutable pair of device and event IDs; Lombok generates its constructor and getters.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EventDetailDoLoadEvent {
  final String deviceId;
  final String eventId;
}
