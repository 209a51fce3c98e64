/*
 * Pairs a list of ShareUserInfo with a Throwable, both final and set once by the constructor. The
 * list is stored as passed, not copied.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ShareUserInfo;

import java.util.List;

import lombok.Data;

@Data
public class DeviceDoLoadShareUsersForDeviceReturnEvent {
    final List<ShareUserInfo> shareUserList;
    final Throwable error;

    public DeviceDoLoadShareUsersForDeviceReturnEvent(List<ShareUserInfo> shareUserList, Throwable error){
        this.shareUserList = shareUserList;
        this.error = error;
    }
}
