/*
 * Message holding one share token string, set once and exposed through a Lombok getter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class CancelVerifyShareUserQrCodeEvent {
    final String tokenShare;

    public CancelVerifyShareUserQrCodeEvent(String tokenShare) {
        this.tokenShare = tokenShare;
    }
}
