/*
 * Carries one email address in a final field, with a getter and value-based equality.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowEditShareUserEvent {
    final String email;

    public ShowEditShareUserEvent(String email) {
        this.email = email;
    }
}
