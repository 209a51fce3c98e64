/*
 * Wraps a UserInfo set once in the constructor; being final, Lombok gives it only a getter.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.UserInfo;

import lombok.Data;

@Data
public class ShowLoginAccessHistoryEvent {
    final UserInfo userInfo;

    public ShowLoginAccessHistoryEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
