/*
 * Immutable event wrapping a single ScheduleMotionModel, supplied to the constructor and read with
 * getScheduleMotionModel().
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.ScheduleMotionModel;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ScheduleListEditedEvent {
    final ScheduleMotionModel scheduleMotionModel;
}
