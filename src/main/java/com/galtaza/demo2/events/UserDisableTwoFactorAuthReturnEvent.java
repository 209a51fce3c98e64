/*
 * Event carrying a Throwable; the field is not final, so Lombok also generates a setter that can
 * replace it later.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDisableTwoFactorAuthReturnEvent {
    Throwable error;

    public UserDisableTwoFactorAuthReturnEvent(Throwable error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "UserDisableTwoFactorAuthReturnEvent(error=" + this.getError() + ")";
    }
}
