package com.galtaza.demo2.events.show;

/**
 * Show home device screen
 */
public class ShowHomeDeviceEvent {
}
