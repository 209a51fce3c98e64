/*
 * Empty class without Lombok, so equality falls back to Object identity.
 */
package com.galtaza.demo2.events;

public class SharingDevicesLoadEvent {
}
