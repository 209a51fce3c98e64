/*
 * Event holding one DeviceNotification list, set through @Data's generated constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.DeviceNotification;

import java.util.List;

import lombok.Data;

@Data
public class UpdateDeviceNotificationEvent {
    final List<DeviceNotification> deviceNotifications;
}
