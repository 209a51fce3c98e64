package com.galtaza.demo2.events;

public class DeviceListDoLoadEvent {
    /**
     * Post this event to trigger load device list
     */
}
