/*
 * Result event holding a Throwable; the field is not final, so @Data also generates a setter.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class RemoveTwoFactorAuthDeviceReturnEvent {
    Throwable error;
}
