/*
 * Holds an error and a response together; the constructor stores both as given, with no null check
 * on either.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.VerifyOtpResponse;

import lombok.Data;

@Data
public class UserVerifyOtpReturnEvent {
    Throwable error;
    VerifyOtpResponse response;

    public UserVerifyOtpReturnEvent(Throwable error, VerifyOtpResponse response) {
        this.error = error;
        this.response = response;
    }
}
