/*
 * Event pairing a request code with a KeyUriData; both fields are final, so @Data generates
 * getters but no setters.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.KeyUriData;

import lombok.Data;

@Data
public class ShowTwoFactorAuthQrCodeEvent {
    final int requestCode;
    final KeyUriData keyUriData;

    public ShowTwoFactorAuthQrCodeEvent(int requestCode, KeyUriData keyUriData) {
        this.requestCode = requestCode;
        this.keyUriData = keyUriData;
    }
}
