/*
 * Message whose only payload is a Throwable, set once in the constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class CancelVerifyShareUserQrCodeReturnEvent {
    final Throwable error;

    public CancelVerifyShareUserQrCodeReturnEvent(Throwable error) {
        this.error = error;
    }
}
