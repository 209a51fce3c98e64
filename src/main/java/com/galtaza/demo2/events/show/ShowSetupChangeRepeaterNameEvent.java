/*
 * Holds one device type int; Lombok @Data generates its accessors, equals and toString.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowSetupChangeRepeaterNameEvent {
    int deviceType;

    public ShowSetupChangeRepeaterNameEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
