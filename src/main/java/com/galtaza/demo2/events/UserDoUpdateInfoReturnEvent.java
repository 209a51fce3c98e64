/*
 * Holds either a UserInfo result or a Throwable error, chosen by which constructor is called, and
 * the other field stays null. Plain getters expose both, with no Lombok.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UserInfo;

public class UserDoUpdateInfoReturnEvent {
    UserInfo result;
    Throwable error;
    /**
     * A bare null argument matches both constructors and fails to compile, so it must be cast to
     * pick one.
     */
    public UserDoUpdateInfoReturnEvent (Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

    public  UserInfo getResult() {
        return result;
    }

    public UserDoUpdateInfoReturnEvent (UserInfo result) {
        this.result = result;
    }
}
