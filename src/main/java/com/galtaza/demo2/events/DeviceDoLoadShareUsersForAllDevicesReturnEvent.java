/*
 * Carries a list of ShareUserInfo in a final field. The constructor stores the list it is given
 * without copying it, so later changes the caller makes to that list show through this event.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ShareUserInfo;

import java.util.List;

import lombok.Data;

@Data
public class DeviceDoLoadShareUsersForAllDevicesReturnEvent {
    final List<ShareUserInfo> shareUserList;

    public DeviceDoLoadShareUsersForAllDevicesReturnEvent(List<ShareUserInfo> shareUserList) {
        this.shareUserList = shareUserList;
    }
}
