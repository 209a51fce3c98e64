/*
 * Carries an email and an optional stoken; both fields are final, so @Data gives getters only.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoResetPasswordEvent {
    final String stoken;
    final String email;

    public UserDoResetPasswordEvent(String stoken, String email) {
        this.stoken = stoken;
        this.email = email;
    }

    /**
     * Delegates with stoken left null.
     */
    public UserDoResetPasswordEvent(String email) {
        this(null, email);
    }
}
