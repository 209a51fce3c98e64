/*
 * Immutable event carrying a list of sensor timeline items; Lombok generates the getter, equals,
 * hashCode and toString from its single final field.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.SensorTimelineListItem;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Send sensor timeline to client
 */

@Data
@ToString
@EqualsAndHashCode
public class SensorTimelineListDoReturnEvent {
    final List<SensorTimelineListItem> timelineList;

    public SensorTimelineListDoReturnEvent(List<SensorTimelineListItem> timelineList) {
        this.timelineList = timelineList;
    }
}
