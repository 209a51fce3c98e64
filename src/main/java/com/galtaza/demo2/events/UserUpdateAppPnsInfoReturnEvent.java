/*
 * Wraps a single update-status result, set by the constructor, with Lombok-generated accessors and
 * equality.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UserUpdatePnsStatus;

import lombok.Data;

@Data
public class UserUpdateAppPnsInfoReturnEvent {
    UserUpdatePnsStatus updateStatus;

    public UserUpdateAppPnsInfoReturnEvent(UserUpdatePnsStatus updateStatus) {
        this.updateStatus = updateStatus;
    }
}
