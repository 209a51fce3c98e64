/*
 * Event holding a List of Integer; final fixes only the field's reference, not the list's
 * contents.
 */
package com.galtaza.demo2.events;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class SaveScheduleRepeatDataEvent {
    final List<Integer> scheduleRepeatData;
}
