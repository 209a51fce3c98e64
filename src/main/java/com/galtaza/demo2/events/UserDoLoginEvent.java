/*
 * Event holding user name, password, an int oauthType and oauthToken, in constructor order.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoLoginEvent {
    final String userName;
    final String password;
    final int oauthType;
    final String oauthToken;
}
