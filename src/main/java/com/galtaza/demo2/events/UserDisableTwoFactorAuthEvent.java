/*
 * Event holding a single string token set at construction; Lombok supplies its getter, setter,
 * equals and hashCode.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDisableTwoFactorAuthEvent {
    private String softToken;

    public UserDisableTwoFactorAuthEvent(String softToken) {
        this.softToken = softToken;
    }

    @Override
    public String toString() {
        return "UserDisableTwoFactorAuthEvent(softToken=" + this.getSoftToken() + ")";
    }
}
