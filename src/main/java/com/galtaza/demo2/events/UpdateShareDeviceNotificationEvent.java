/*
 * Event holding a device id and a notification on/off flag, both final.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UpdateShareDeviceNotificationEvent {
    final String deviceId;
    final boolean notificationEnable;
}
