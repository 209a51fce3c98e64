/*
 * Immutable page result: total page and event counts plus the list of DeviceEvent values.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.DeviceEvent;

import java.util.List;

import lombok.Data;

@Data
public class EventListDoReturnEvent {
  final int totalPages;
  final int totalEvents;
  final List<DeviceEvent> eventList;
}
