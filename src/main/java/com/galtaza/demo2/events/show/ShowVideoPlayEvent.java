package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class ShowVideoPlayEvent {
    final Device device;
    /**
     * deviceId is stored separately from device; nothing checks that they agree.
     */
    final String deviceId;
    final String eventId;

    public ShowVideoPlayEvent(Device device, String deviceId, String eventId) {
        this.device = device;
        this.deviceId = deviceId;
        this.eventId = eventId;
    }
}
