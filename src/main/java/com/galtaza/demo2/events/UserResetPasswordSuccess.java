/*
 * Wraps one final message string, with equals, hashCode and toString generated by Lombok and a
 * handwritten getter.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class UserResetPasswordSuccess {

    public UserResetPasswordSuccess(String msg) {
        this.msg = msg;
    }

    private final String msg;


    public String getMsg() {
        return msg;
    }
}
