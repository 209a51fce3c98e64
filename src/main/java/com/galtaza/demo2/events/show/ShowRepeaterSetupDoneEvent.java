/*
 * Carries one device type int; Lombok @Data supplies its accessors and equals.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowRepeaterSetupDoneEvent {
    int deviceType;

    public ShowRepeaterSetupDoneEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
