/*
 * Event pairing a UserInfo with a Throwable; the constructor takes them in that order.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UserInfo;

import lombok.Data;

@Data
public class UserDoLoadInfoReturnEvent {
    final UserInfo userInfo;
    final Throwable error;
}
