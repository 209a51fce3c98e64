/*
 * Immutable device ID plus ownership flag; Lombok generates the constructor, getters and equality.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EventListDoDeleteEvent {
  final String deviceId;
  final boolean isOwner;
}
