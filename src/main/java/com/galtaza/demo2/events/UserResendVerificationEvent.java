/*
 * Holds one username fixed at construction. Lombok derives equals and hashCode from it, while the
 * getter and toString are written out by hand.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class UserResendVerificationEvent {

    private final String username;

    public UserResendVerificationEvent(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }


    @Override
    public String toString() {
        return "UserResendVerificationEvent(username=" + getUsername() + ")";
    }
}
