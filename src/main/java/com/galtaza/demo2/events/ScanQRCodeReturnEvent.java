/*
 * Immutable result event holding both a ShareDeviceStatus list and a Throwable, passed to the
 * constructor in that order.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ShareDeviceStatus;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ScanQRCodeReturnEvent {
    final List<ShareDeviceStatus> devices;
    final Throwable error;
}
