/*
 * Represents either a success carrying UserDevicesInfo or a failure carrying a Throwable; each
 * constructor sets exactly one field and leaves the other null.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UserDevicesInfo;

import lombok.Getter;

@Getter
public class DevicesInfoReturnEvent {
    UserDevicesInfo userDevicesInfo;
    Throwable error;

    public DevicesInfoReturnEvent(UserDevicesInfo userDevicesInfo){
        this.userDevicesInfo=userDevicesInfo;
    }

    public DevicesInfoReturnEvent(Throwable error) {
        this.error = error;
    }
}
