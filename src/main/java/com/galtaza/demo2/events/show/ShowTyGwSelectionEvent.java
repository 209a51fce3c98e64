/*
 * Wraps one mutable int deviceType with @Data getter, setter and equals.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyGwSelectionEvent {
    int deviceType;

    public ShowTyGwSelectionEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
