/*
 * Same shape as DeleteDeviceEvent: one final list of timeline events, with a constructor generated
 * by @Data.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.List;

import lombok.Data;

@Data
public class DeleteShareDeviceEvent {
    final List<TimelineEvent> mDeviceEvents;
}
