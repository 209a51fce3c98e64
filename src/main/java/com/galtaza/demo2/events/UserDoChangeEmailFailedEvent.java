/*
 * Event wrapping a final Throwable; its toString embeds the error's own toString, normally the
 * class name and message.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoChangeEmailFailedEvent {
    final Throwable error;

    public UserDoChangeEmailFailedEvent(Throwable error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "UserDoChangeEmailFailedEvent(error=" + this.getError() + ")";
    }
}
