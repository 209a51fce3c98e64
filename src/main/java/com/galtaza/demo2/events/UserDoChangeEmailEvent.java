/*
 * Event bundling a token with old and new email strings; being final, they get Lombok getters but
 * no setters.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoChangeEmailEvent {
    final String stoken;
    final String oldEmail;
    final String newEmail;

    public UserDoChangeEmailEvent(String stoken, String oldEmail, String newEmail) {
        this.stoken = stoken;
        this.oldEmail = oldEmail;
        this.newEmail = newEmail;
    }
}
