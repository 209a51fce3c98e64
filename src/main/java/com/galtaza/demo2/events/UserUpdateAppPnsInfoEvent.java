/*
 * Pairs a user's registered app info with an on/off flag, both set by the constructor, with
 * Lombok-generated accessors.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UserAppRegisteredInfo;

import lombok.Data;

@Data
public class UserUpdateAppPnsInfoEvent {
    UserAppRegisteredInfo currentUserAppInfo;
    /**
     * Lombok names this boolean's accessors isOn() and setOn(), not getIsOn().
     */
    boolean isOn;

    public UserUpdateAppPnsInfoEvent(UserAppRegisteredInfo currentUserAppInfo, boolean isOn) {
        this.currentUserAppInfo = currentUserAppInfo;
        this.isOn = isOn;
    }
}
