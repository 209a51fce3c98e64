/*
 * Immutable result pairing a ShareDevice list with an error; the list is kept as passed, not
 * copied.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ShareDevice;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class LoadDeviceListForShareUserReturnEvent {
    final List<ShareDevice> shareDevices;
    final Throwable error;
}
