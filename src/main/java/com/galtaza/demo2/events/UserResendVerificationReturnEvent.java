/*
 * Holds one RequestException fixed at construction. Lombok derives equals and hashCode from it,
 * while the getter and toString are handwritten.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.exception.RequestException;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class UserResendVerificationReturnEvent {


    public UserResendVerificationReturnEvent(RequestException error) {
        this.error = error;
    }

    private final RequestException error;

    public RequestException getError() {
        return error;
    }

    /**
     * Prints the error through its own toString, or "null" when the constructor was given null.
     */
    @Override
    public String toString() {
        return "UserResendVerificationReturnEvent(error=" + getError() + ")";
    }
}
