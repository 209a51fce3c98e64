/*
 * Mutable event carrying one int id; @Data generates both getId() and setId().
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class RemoveTwoFactorAuthDeviceEvent {
    private int id;
}
