/*
 * Wraps one final Throwable, and Lombok's annotations generate equals, hashCode and toString over
 * that single field.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class UserResetPasswordFail {

    public UserResetPasswordFail(Throwable error) {
        this.error = error;
    }

    private final Throwable error;


    public Throwable getError() {
        return error;
    }

}
