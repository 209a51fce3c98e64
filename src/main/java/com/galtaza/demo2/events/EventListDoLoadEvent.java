/*
 * Immutable query holding a device IDs string, start and end date strings, and a page number.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EventListDoLoadEvent {
  final String deviceIds;
  final String startDate;
  final String endDate;
  final int page;

}
