/*
 * Event pairing a ShareDeviceStatus list with a Throwable; the constructor takes the list first.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ShareDeviceStatus;

import java.util.List;

import lombok.Data;

@Data
public class UpdateShareUserReturnEvent {
    final List<ShareDeviceStatus> shareStatuses;
    final Throwable error;
}
