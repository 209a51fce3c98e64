/*
 * Carries a Throwable; the field is not final, so @Data also adds setError.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoUpdateSettingsReturnEvent {
    Throwable error;

    public UserDoUpdateSettingsReturnEvent(Throwable error) {
        this.error = error;
    }
}
