/*
 * Event holding one refresh token string; its hand-written toString produces the same format
 * Lombok would generate.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoAutoLoginEvent {
    String refreshToken;

    public UserDoAutoLoginEvent(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        return "UserDoAutoLoginEvent(refreshToken=" + this.getRefreshToken() + ")";
    }
}
