/*
 * Message returning a ShareDeviceStatus list plus a Throwable; the constructor stores both as
 * given and does no null checks.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ShareDeviceStatus;

import java.util.List;

import lombok.Data;

@Data
public class AddShareUserReturnEvent {
    final List<ShareDeviceStatus> shareStatuses;
    final Throwable error;

    public AddShareUserReturnEvent(List<ShareDeviceStatus> shareStatuses, Throwable error) {
        this.shareStatuses = shareStatuses;
        this.error = error;
    }
}
