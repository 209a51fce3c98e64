/*
 * Empty class without Lombok, so equality stays identity-based; only its type carries meaning.
 */
package com.galtaza.demo2.events;

public class DeviceTimelineListDoLoadEvent {}
