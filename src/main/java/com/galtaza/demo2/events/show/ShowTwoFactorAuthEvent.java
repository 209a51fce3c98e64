/*
 * Event holding one UserInfo; because the field is final, Lombok gives it a getter but no setter.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.UserInfo;

import lombok.Data;

@Data
public class ShowTwoFactorAuthEvent {
    final UserInfo userInfo;

    public ShowTwoFactorAuthEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
