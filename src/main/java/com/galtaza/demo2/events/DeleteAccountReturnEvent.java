/*
 * Holds either a response message or an error. Each constructor fills one field, and the other
 * stays null.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeleteAccountReturnEvent {
    String responseMessage;
    Throwable error;

    public DeleteAccountReturnEvent(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public DeleteAccountReturnEvent(Throwable error) {
        this.error = error;
    }
}
