/*
 * Event carrying a request code, a KeyUriData and an app-check flag, each of which Lombok @Data
 * makes readable and settable.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.KeyUriData;

import lombok.Data;

@Data
public class ShowTwoFactorAuthInstallAppEvent {

    /**
     * Fields are declared after the constructor; with no initialisers on them, that order has no
     * effect on construction.
     */
    public ShowTwoFactorAuthInstallAppEvent(int requestCode, KeyUriData keyUriData, boolean checkAuthAppInstalled) {
        this.requestCode = requestCode;
        this.keyUriData = keyUriData;
        this.checkAuthAppInstalled = checkAuthAppInstalled;
    }
    private int requestCode;
    private KeyUriData keyUriData;
    private boolean checkAuthAppInstalled;
}
