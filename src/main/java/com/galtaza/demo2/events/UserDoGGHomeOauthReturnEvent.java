/*
 * Event pairing a code string with a Throwable; Lombok's generated toString prints both fields.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoGGHomeOauthReturnEvent {
    String code;
    Throwable error;

    public UserDoGGHomeOauthReturnEvent(String code, Throwable error) {
        this.code = code;
        this.error = error;
    }
}
