/*
 * Event for playing a Device's video, built either from a device id and event id or from a clip
 * URL with start and end times.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class ShowVideoPlayEvent {
    final Device device;
    final String deviceId;
    final String eventId;
    /**
     * Set when a recorded clip is played from its URL, between the two times.
     */
    String url;
    String startTime;
    String endTime;

    public ShowVideoPlayEvent(Device device, String deviceId, String eventId) {
        this.device = device;
        this.deviceId = deviceId;
        this.eventId = eventId;
    }

    /**
     * Takes deviceId from the device, or null when device is null; eventId stays null in this
     * form.
     */
    public ShowVideoPlayEvent(Device device, String url, String startTime, String endTime) {
        this(device, device != null ? device.getDeviceId() : null, null);
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
