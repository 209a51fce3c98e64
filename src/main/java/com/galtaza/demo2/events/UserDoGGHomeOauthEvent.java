/*
 * Event holding a username, password, state and response type as mutable strings, each set once by
 * the constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoGGHomeOauthEvent {
    String username;
    String password;
    String state;
    String responseType;

    public UserDoGGHomeOauthEvent(String username, String password, String state, String responseType) {
        this.username = username;
        this.password = password;
        this.state = state;
        this.responseType = responseType;
    }

    @Override
    public String toString() {
        // The password is replaced by asterisks so it does not appear in printed output, whereas
        // Lombok's generated toString would include every field.
        return "UserDoGGHomeOauthEvent(username=" + this.getUsername() + ", password=****" + ", state=" + this.getState() + ", responseType=" + this.getResponseType() + ")";
    }
}
