/*
 * Holds one error; @AllArgsConstructor builds it, and @Data adds a setter.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DeviceDoUpdateConnectionPlanReturnEvent {
    Throwable error;
}
