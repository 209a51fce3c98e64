/*
 * Message carrying the VerifyShareUserDevice entries to verify together with a share token string;
 * both fields are final and set only by the constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.VerifyShareUserDevice;

import java.util.List;

import lombok.Data;

@Data
public class AddVerifyShareUserQrCodeEvent {
    final List<VerifyShareUserDevice> verifyShareUserDevices;
    final String tokenShare;

    public AddVerifyShareUserQrCodeEvent(
        List<VerifyShareUserDevice> verifyShareUserDevices, String tokenShare) {
        this.verifyShareUserDevices = verifyShareUserDevices;
        this.tokenShare = tokenShare;
    }
}
