/*
 * Immutable result event holding a Throwable and a Device; the constructor takes error first, then
 * device.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.Device;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ShareDeviceDoLoadReturnEvent {
    final Throwable error;
    final Device device;
}
