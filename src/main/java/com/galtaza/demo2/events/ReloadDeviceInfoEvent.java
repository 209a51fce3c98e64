package com.galtaza.demo2.events;

/**
 * Without an equals override, distinct instances are never equal.
 */
public class ReloadDeviceInfoEvent {
    //No parameter, requests a reload of the device info data.
}
