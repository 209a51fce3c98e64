/*
 * Carries a device type integer, with accessors and equality generated by Lombok.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowLogInstructionEvent {
    int deviceType;

    public ShowLogInstructionEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
