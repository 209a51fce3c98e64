/*
 * Event naming one device by id, fixed through @Data's generated constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoActivateCloudEvent {
    final String deviceId;
}
