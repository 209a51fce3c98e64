/*
 * Fieldless type; its Lombok @Data equals treats all instances as equal.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoRemoveReturnEvent {
}
