/*
 * Holds a start date and an end date as strings; @Data builds the two-argument constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DateEventSettingEvent {
    final String startDate;
    final String endDate;
}
