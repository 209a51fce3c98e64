/*
 * Delivers a list of replay items; the final field keeps the caller's list reference exactly as
 * passed.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.DeviceReplayListItem;

import java.util.List;

import lombok.Data;

@Data
public class DeviceReplayListDoReturnEvent {
    final List<DeviceReplayListItem> replayList;

    public DeviceReplayListDoReturnEvent(List<DeviceReplayListItem> replayList) {
        this.replayList = replayList;
    }
}
