/*
 * Carries one user info object in a final field, read through a getter, with value-based equals
 * from @Data.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.UserInfo;

import lombok.Data;

@Data
public class ShowDoNotDisturbEvent {
    final UserInfo userInfo;

    public ShowDoNotDisturbEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
