/*
 * Immutable holder for a single Throwable, set once through the Lombok constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EventDetailLoadFailEvent {
  final Throwable error;
}
