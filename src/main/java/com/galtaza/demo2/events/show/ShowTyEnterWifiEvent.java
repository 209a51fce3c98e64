/*
 * Holds an int mode; since it is not final, @Data also generates a setter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyEnterWifiEvent {
    int mode;
    public ShowTyEnterWifiEvent(int mode) {
        this.mode = mode;
    }
}
