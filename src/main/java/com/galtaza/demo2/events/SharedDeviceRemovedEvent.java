/*
 * Event holding a list of device ids. The constructor stores the list reference as it is given,
 * and @Data adds accessors and equality.
 */
package com.galtaza.demo2.events;

import java.util.List;

import lombok.Data;

@Data
public class SharedDeviceRemovedEvent {
    List<String> deviceRemovedList ;

    public SharedDeviceRemovedEvent(List<String> deviceRemovedList) {
        this.deviceRemovedList = deviceRemovedList;
    }
}
