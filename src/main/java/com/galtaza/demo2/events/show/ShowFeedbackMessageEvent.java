/*
 * Carries one message string, fixed at construction and read through the Lombok getter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowFeedbackMessageEvent {
    private final String message;

    public ShowFeedbackMessageEvent(String message) {
        this.message = message;
    }
}
