/*
 * Event pairing an update-password response with a Throwable; both fields are non-final, and the
 * constructor accepts any combination of them, nulls included.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UpdatePasswordResponse;

import lombok.Data;

@Data
public class UserDoChangePasswordReturnEvent {
    UpdatePasswordResponse response;
    Throwable error;

    public UserDoChangePasswordReturnEvent(UpdatePasswordResponse response, Throwable error) {
        this.response = response;
        this.error = error;
    }

    @Override
    public String toString() {
        // Both parts are concatenated, so a null response or error appears as the text null.
        return "UserDoChangePasswordReturnEvent(response=" + this.getResponse() + ", error=" + this.getError() + ")";
    }
}
