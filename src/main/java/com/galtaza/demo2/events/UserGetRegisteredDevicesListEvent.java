package com.galtaza.demo2.events;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Requests the list of registered devices
 */

@Data
@ToString
@EqualsAndHashCode
public class UserGetRegisteredDevicesListEvent {
}
