/*
 * Event naming, by device id, the gateway sub-device to configure.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyConfigureGwSubDevEvent {

    String devId;

    public ShowTyConfigureGwSubDevEvent(String devId) {
        this.devId = devId;
    }
}
