/*
 * Event carrying one final message string, exposed through a Lombok getter and printed by the
 * hand-written toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoChangeEmailReturnEvent {
    final String message;

    public UserDoChangeEmailReturnEvent(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "UserDoChangeEmailReturnEvent(message=" + this.getMessage() + ")";
    }
}
