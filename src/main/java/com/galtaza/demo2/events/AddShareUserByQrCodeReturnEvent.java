/*
 * Message returning a share token, a message string about its expiry and a Throwable, each set
 * once in the constructor without checks.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class AddShareUserByQrCodeReturnEvent {
    final String shareToken;
    final String shareTokenExpiredMsg;
    final Throwable error;

    public AddShareUserByQrCodeReturnEvent(String shareToken, String shareTokenExpiredMsg, Throwable error) {
        this.shareToken = shareToken;
        this.shareTokenExpiredMsg = shareTokenExpiredMsg;
        this.error = error;
    }
}
