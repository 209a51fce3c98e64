/*
 * Holds one int deviceType, which @Data exposes with a getter and setter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyGwDiscoveryEvent {
    int deviceType;

    public ShowTyGwDiscoveryEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
