/*
 * Holds a final reference to a list of timeline items; @Data exposes it through a getter only, and
 * the constructor stores the given list itself rather than a copy.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.DeviceTimelineListItem;

import java.util.List;

import lombok.Data;

@Data
public class DeviceTimelineListDoReturnEvent {
    final List<DeviceTimelineListItem> timelineList;

    public DeviceTimelineListDoReturnEvent(List<DeviceTimelineListItem> timelineList) {
        this.timelineList = timelineList;
    }
}
