/*
 * Message returning ShareDeviceStatus results for a verify request alongside a Throwable; Lombok
 * exposes the list through getVerifyShareStatuses().
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ShareDeviceStatus;

import java.util.List;

import lombok.Data;

@Data
public class AddVerifyShareUserQrCodeReturnEvent {
    final List<ShareDeviceStatus> verifyShareStatuses;
    final Throwable error;

    public AddVerifyShareUserQrCodeReturnEvent(List<ShareDeviceStatus> verifyShareStatuses,
        Throwable error) {
        this.verifyShareStatuses = verifyShareStatuses;
        this.error = error;
    }
}
